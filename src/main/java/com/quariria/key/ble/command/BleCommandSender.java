/*
 * Holds one car's link state and moves frames in both directions. connect tears down any earlier
 * link, then the GATT callbacks step it along: connection, MTU request, service discovery and the
 * notification descriptor write. After that, ready is set and the listener hears onLink(true); any
 * failure along the way goes through linkFailed. send splits a frame into packets on one queue
 * that writeNext and onCharacteristicWrite drain one at a time, and records a waiting request in
 * pending by its type. received puts notifications together into frames for onFrame. The GATT
 * callbacks touch this state only inside runnables posted to the main handler, and ignore any gatt
 * but the current one.
 */
package com.quariria.key.ble.command;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleSessionResponse;
import com.quariria.key.ble.bean.send.BleRequest;
import com.quariria.key.business.SdkInitGate;
import com.quariria.key.components.dependence.bluetooth.command.CommandError;
import com.quariria.key.components.dependence.bluetooth.io.callback.WriteCallback;
import com.quariria.key.components.dependence.bluetooth.io.data.CommandResult;
import com.quariria.key.components.dependence.bluetooth.io.exception.WriteFailure;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.tools.BleTool;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The BLE link to one car over Android's GATT client: the car's device is the one at the given
 * address, or with direct connect off, the one a scan finds advertising the configured name
 * prefix (at that address when one is given). Once connected it asks for the configured MTU,
 * discovers the services and takes the characteristic that writes and the one that notifies by
 * their properties. Request frames go out in MTU-sized packets, one write at a time; the car's
 * notifications are put together into whole frames, each handed to the listener of the request of
 * its type, or as a push to the link's listener. Every GATT callback is handled on the main
 * thread.
 */
public class BleCommandSender extends BluetoothGattCallback {

    private static final String TAG = "BleCommandSender";
    /**
     * The standard Client Characteristic Configuration descriptor, written to turn the car's
     * notifications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Told once per connect whether the link came up, then of each frame the car sends of its own accord. */
    public interface LinkListener {
        void onLink(boolean ready);

        void onPush(BleWholeProtocol frame);
    }

    private final String vin;
    /**
     * Shared with the auth and session steps. connect resets its session id to empty bytes, and a
     * session answer fills it.
     */
    private final CommandResult session = new CommandResult();
    /**
     * Keyed by request type, so one request of each type can wait at a time. A later send of the
     * same type replaces the earlier entry.
     */
    private final Map<Byte, Pending> pending = new ConcurrentHashMap<>();
    /**
     * The packets still to write, for all requests in order. The head is the packet being written.
     */
    private final Deque<Packet> packets = new ArrayDeque<>();
    /**
     * Notification bytes not yet part of a whole frame.
     */
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LinkListener linkListener;
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writer;
    private BluetoothGattCharacteristic notifier;
    private int mtuSize;
    /**
     * Bytes per write: the MTU less the 3-byte ATT header, or 20 when the MTU request failed.
     */
    private int packetSize;
    /**
     * Set only after the notification descriptor is written; send refuses while it is false.
     */
    private boolean ready;

    public BleCommandSender(String vin) {
        this.vin = vin;
    }

    /** Opens the GATT link to the car with this BLE id; the listener hears whether it came up. */
    public void connect(final String bleId, int mtuSize, LinkListener listener) {
        // Any earlier link, scan and queued writes are dropped first, and their write callbacks
        // are told of the failure.
        disconnect();
        this.mtuSize = mtuSize;
        linkListener = listener;
        session.setSessionId(new byte[0]);
        Context context = SdkInitGate.getContext();
        if (BleTool.isBleNotEnable(context)) {
            linkFailed("Bluetooth is off");
        } else if (QuaririaSdkConfig.supportDirectConnect()) {
            try {
                // getRemoteDevice throws IllegalArgumentException for a malformed address, which
                // ends the connect as a failed link.
                open(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().getRemoteDevice(bleId));
            } catch (IllegalArgumentException e) {
                linkFailed(e.getMessage());
            }
        } else {
            final String prefix = QuaririaSdkConfig.getBleNamePrefix();
            scanner = BleTool.getBluetoothLeScanner(context);
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, final ScanResult result) {
                    String name = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
                    // A device matches when its advertised name begins with the prefix and, if an
                    // id was given, its address equals that id ignoring case.
                    if (name != null && name.startsWith(prefix)
                            && (TextUtils.isEmpty(bleId) || bleId.equalsIgnoreCase(result.getDevice().getAddress()))) {
                        // The match is posted to the main thread together with this callback, so
                        // found can tell whether this scan is still the current one.
                        mainHandler.post(() -> found(this, result.getDevice()));
                    }
                }
            };
            LogUtils.d(TAG, "scanning for " + prefix + (TextUtils.isEmpty(bleId) ? "" : " at " + bleId));
            scanner.startScan(scanCallback);
        }
    }

    private void found(ScanCallback callback, BluetoothDevice device) {
        // A result from a scan that was stopped or replaced after the post is ignored. The first
        // match stops the current scan, so later matches are ignored too.
        if (callback == scanCallback) {
            stopScan();
            open(device);
        }
    }

    private void open(BluetoothDevice device) {
        LogUtils.d(TAG, "connecting GATT to " + device.getAddress());
        // With autoConnect false this is a direct connection attempt, and this sender receives the
        // GATT callbacks.
        gatt = device.connectGatt(SdkInitGate.getContext(), false, this);
    }

    private void stopScan() {
        if (scanCallback != null) {
            scanner.stopScan(scanCallback);
            scanCallback = null;
        }
    }

    /**
     * Also the teardown after every failure. The fields are cleared before the old gatt is closed
     * and before the callbacks run. Late callbacks from that gatt then fail the link != gatt test,
     * and a callback that sends again finds the link not ready.
     */
    public void disconnect() {
        stopScan();
        BluetoothGatt current = gatt;
        gatt = null;
        ready = false;
        // No onLink comes after this, which is why linkFailed reads the listener before calling
        // here.
        linkListener = null;
        // Keyed by request identity, so a request with several queued packets and a pending entry
        // has its write callback told only once.
        Map<BleRequest, WriteCallback> dropped = new IdentityHashMap<>();
        for (Pending waiting : pending.values()) {
            dropped.put(waiting.request, waiting.writeCallback);
        }
        for (Packet packet : packets) {
            dropped.put(packet.request, packet.writeCallback);
        }
        pending.clear();
        packets.clear();
        incoming.reset();
        if (current != null) {
            current.disconnect();
            current.close();
        }
        for (WriteCallback writeCallback : dropped.values()) {
            if (writeCallback != null) {
                writeCallback.onWriteFailure(new WriteFailure("link to " + vin + " dropped"));
            }
        }
    }

    public boolean isConnected() {
        return ready;
    }

    public CommandResult getSession() {
        return session;
    }

    public void send(CommandResult result, BleRequest request, WriteCallback writeCallback, ReceiveListener listener) {
        // With no link, the write callback fails at once and nothing is queued or left waiting.
        if (!ready) {
            writeCallback.onWriteFailure(new WriteFailure("no link to " + vin));
            return;
        }
        byte[] frame = request.toFrame(result == null ? new byte[0] : result.getSessionId());
        if (listener != null) {
            // Only requests given a listener wait for an answer. The entry keeps the result so
            // that a session answer can be stored in it.
            pending.put(request.getType(), new Pending(request, listener, result, writeCallback));
        }
        // A write is started only when the queue was empty; otherwise the running chain of writes
        // reaches these packets in turn.
        boolean idle = packets.isEmpty();
        // Ceiling division. For example, a 50-byte frame with 20-byte packets gives 3 packets of
        // 20, 20 and 10 bytes, numbered 1 to 3 of 3.
        int total = (frame.length + packetSize - 1) / packetSize;
        for (int i = 0; i < total; i++) {
            packets.add(new Packet(request, listener, writeCallback, i + 1, total,
                    Arrays.copyOfRange(frame, i * packetSize, Math.min(frame.length, (i + 1) * packetSize))));
        }
        if (idle) {
            writeNext();
        }
    }

    /** Drops the request that this listener waits on, so that no later answer reaches it. */
    public void cancel(ReceiveListener listener) {
        // Matches by listener identity. Packets already queued for that request are still written.
        pending.values().removeIf(waiting -> waiting.listener == listener);
    }

    private void writeNext() {
        Packet packet = packets.peek();
        if (packet == null) {
            return;
        }
        writer.setValue(packet.data);
        // When the write cannot be started, the packet is handled as written with GATT_FAILURE: it
        // and the rest of its request are dropped, and writing moves on.
        if (!gatt.writeCharacteristic(writer)) {
            written(packet, BluetoothGatt.GATT_FAILURE);
        }
    }

    /**
     * Ends the head packet, the one just written. GATT_SUCCESS passes current and total on; any
     * other status fails the whole request.
     */
    private void written(Packet packet, int status) {
        packets.poll();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (packet.writeCallback != null) {
                packet.writeCallback.onWriteSuccess(packet.current, packet.total, packet.data);
            }
        } else {
            // The other packets of a failed request are dropped and its wait for an answer is
            // cancelled, so its write callback hears the failure only once.
            packets.removeIf(rest -> rest.request == packet.request);
            if (packet.listener != null) {
                cancel(packet.listener);
            }
            if (packet.writeCallback != null) {
                packet.writeCallback.onWriteFailure(new WriteFailure("GATT write status " + status));
            }
        }
        // Either way, the next request's packets go on.
        writeNext();
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt link, final int status, final int newState) {
        // Each callback is posted to the main thread and checks that link is still the current
        // gatt. After disconnect, gatt is null, so everything from the old link is ignored.
        mainHandler.post(() -> {
            if (link != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!link.requestMtu(mtuSize)) {
                    linkFailed("MTU request refused");
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LogUtils.i(TAG, "link to " + vin + " lost, status " + status);
                // A drop after the link was ready is torn down without onLink. A drop before that
                // counts as a failed connect, and the listener hears onLink(false).
                if (ready) {
                    disconnect();
                } else {
                    linkFailed("disconnected while connecting");
                }
            }
        });
    }

    @Override
    public void onMtuChanged(final BluetoothGatt link, final int mtu, final int status) {
        mainHandler.post(() -> {
            if (link != gatt) {
                return;
            }
            // For example, mtu 247 gives 244-byte packets. A failed request falls back to the
            // default MTU of 23, which gives 20-byte packets.
            packetSize = (status == BluetoothGatt.GATT_SUCCESS ? mtu : 23) - 3;
            LogUtils.d(TAG, "MTU " + mtu + ", status " + status);
            if (!link.discoverServices()) {
                linkFailed("service discovery refused");
            }
        });
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt link, int status) {
        mainHandler.post(() -> {
            if (link != gatt) {
                return;
            }
            writer = null;
            notifier = null;
            // Across all services in order, the first characteristic that allows writing, with or
            // without response, becomes the writer. The first that allows notify becomes the
            // notifier, and the two may be the same.
            for (BluetoothGattService service : link.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    int properties = characteristic.getProperties();
                    if (writer == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writer = characteristic;
                    }
                    if (notifier == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notifier = characteristic;
                    }
                }
            }
            // Notifications are turned on locally first and then in the car by the descriptor
            // write; the link becomes ready only in onDescriptorWrite.
            if (writer == null || notifier == null || !link.setCharacteristicNotification(notifier, true)) {
                linkFailed("no characteristic to write and notify");
                return;
            }
            BluetoothGattDescriptor config = notifier.getDescriptor(CLIENT_CONFIG);
            if (config == null || !config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                    || !link.writeDescriptor(config)) {
                linkFailed("notifications could not be enabled");
            }
        });
    }

    @Override
    public void onDescriptorWrite(final BluetoothGatt link, BluetoothGattDescriptor descriptor, final int status) {
        mainHandler.post(() -> {
            if (link != gatt) {
                return;
            }
            // The descriptor write is the last step. Only its success sets ready and tells the
            // listener that the link is up.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                linkFailed("notifications not enabled, status " + status);
                return;
            }
            LogUtils.i(TAG, "link to " + vin + " ready, writing " + writer.getUuid() + ", notified on " + notifier.getUuid());
            ready = true;
            linkListener.onLink(true);
        });
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt link, BluetoothGattCharacteristic characteristic, final int status) {
        mainHandler.post(() -> {
            // A write callback that comes with an empty queue is ignored; otherwise it completes
            // the head packet.
            if (link == gatt && !packets.isEmpty()) {
                written(packets.peek(), status);
            }
        });
    }

    /**
     * One of these two overloads receives each notification: this one with the value, the other
     * reading it from the characteristic. Both copy the bytes before posting them to the main
     * thread.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt link, BluetoothGattCharacteristic characteristic, byte[] value) {
        received(link, value.clone());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt link, BluetoothGattCharacteristic characteristic) {
        received(link, characteristic.getValue().clone());
    }

    private void received(final BluetoothGatt link, final byte[] packet) {
        mainHandler.post(() -> {
            if (link != gatt) {
                return;
            }
            incoming.write(packet, 0, packet.length);
            byte[] buffer = incoming.toByteArray();
            // The length field is bytes 1 and 2, big-endian, and counts the bytes after the 3-byte
            // header. With fewer than 3 bytes buffered, no length is known yet.
            int length = buffer.length < 3 ? -1 : ((buffer[1] & 0xFF) << 8) | (buffer[2] & 0xFF);
            // For example, a length of 10 needs 13 bytes. With 16 buffered, the first 13 form the
            // frame and the last 3 stay as the start of the next one.
            if (length >= 0 && buffer.length >= length + 3) {
                incoming.reset();
                incoming.write(buffer, length + 3, buffer.length - length - 3);
                onFrame(new BleWholeProtocol(Arrays.copyOf(buffer, length + 3)));
            }
        });
    }

    private void onFrame(BleWholeProtocol whole) {
        // A frame is an answer only if a request of its type is waiting; anything else goes to the
        // link listener as a push.
        Pending waiting = pending.get(whole.getType());
        if (waiting == null) {
            linkListener.onPush(whole);
            return;
        }
        // Executing (1) keeps the request waiting for its last answer; done (0) and refusals end
        // the wait.
        if (whole.getStatus() != BleWholeProtocol.STATUS_EXECUTING) {
            pending.remove(whole.getType());
        }
        // A status above 1 is a refusal. onFail gets the status and the car's code, and parse is
        // not called.
        if (whole.getStatus() > BleWholeProtocol.STATUS_EXECUTING) {
            waiting.listener.onFail(new CommandError(
                    whole.getStatus(), whole.getVehicleCode()));
            return;
        }
        Object answer = waiting.request.parse(whole);
        // A session answer stores its id in the result given with the request, the same object
        // that later frames read the id from.
        if (answer instanceof BleSessionResponse && waiting.result != null) {
            waiting.result.setSessionId(((BleSessionResponse) answer).getSessionId());
        }
        waiting.listener.onReceive(answer, whole);
    }

    /**
     * The listener is read before disconnect, which clears it, and hears onLink(false) once the
     * link is torn down.
     */
    private void linkFailed(String reason) {
        LogUtils.e(TAG, "no link to " + vin + ": " + reason);
        LinkListener listener = linkListener;
        disconnect();
        if (listener != null) {
            listener.onLink(false);
        }
    }

    /**
     * An awaited answer: the request that parses it, the listener it goes to, and the session
     * result to fill.
     */
    private static final class Pending {
        final BleRequest request;
        final ReceiveListener listener;
        final CommandResult result;
        final WriteCallback writeCallback;

        Pending(BleRequest request, ReceiveListener listener, CommandResult result, WriteCallback writeCallback) {
            this.request = request;
            this.listener = listener;
            this.result = result;
            this.writeCallback = writeCallback;
        }
    }

    /**
     * One MTU-sized slice of a request's frame, numbered current of total for the write callback.
     */
    private static final class Packet {
        final BleRequest request;
        final ReceiveListener listener;
        final WriteCallback writeCallback;
        final int current;
        final int total;
        final byte[] data;

        Packet(BleRequest request, ReceiveListener listener, WriteCallback writeCallback, int current, int total, byte[] data) {
            this.request = request;
            this.listener = listener;
            this.writeCallback = writeCallback;
            this.current = current;
            this.total = total;
            this.data = data;
        }
    }
}
