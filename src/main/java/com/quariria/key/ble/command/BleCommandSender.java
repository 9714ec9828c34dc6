package com.quariria.key.ble.command;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleSessionResponse;
import com.quariria.key.ble.bean.send.BleRequest;
import com.quariria.key.components.dependence.bluetooth.command.CommandError;
import com.quariria.key.components.dependence.bluetooth.io.callback.WriteCallback;
import com.quariria.key.components.dependence.bluetooth.io.data.CommandResult;
import com.quariria.key.components.dependence.bluetooth.io.exception.WriteFailure;
import com.quariria.key.components.implementation.log.LogUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import car.ble.CarBleModule;

/**
 * The BLE link to one car: writes request frames in MTU-sized packets and hands each answer frame
 * to the listener of the request of its type.
 */
public class BleCommandSender implements CarBleModule.Peer {

    private final String vin;
    private final CommandResult session = new CommandResult();
    private final Map<Byte, Pending> pending = new ConcurrentHashMap<>();
    private volatile CarBleModule link;
    private int packetSize;

    public BleCommandSender(String vin) {
        this.vin = vin;
    }

    /** Opens the GATT link to the peripheral with this BLE id; false when none answers. */
    public boolean connect(String bleId, int mtuSize) {
        packetSize = mtuSize - 3;
        session.setSessionId(new byte[0]);
        link = CarBleModule.connect(bleId, this);
        return link != null;
    }

    public void disconnect() {
        CarBleModule current = link;
        link = null;
        pending.clear();
        if (current != null) {
            current.close();
        }
    }

    public boolean isConnected() {
        return link != null;
    }

    public CommandResult getSession() {
        return session;
    }

    public void send(CommandResult result, BleRequest request, WriteCallback writeCallback, ReceiveListener listener) {
        CarBleModule current = link;
        if (current == null) {
            writeCallback.onWriteFailure(new WriteFailure("no link to " + vin));
            return;
        }
        byte[] frame = request.toFrame(result == null ? new byte[0] : result.getSessionId());
        if (listener != null) {
            pending.put(request.getType(), new Pending(request, listener, result));
        }
        int total = (frame.length + packetSize - 1) / packetSize;
        for (int i = 0; i < total; i++) {
            byte[] packet = Arrays.copyOfRange(frame, i * packetSize, Math.min(frame.length, (i + 1) * packetSize));
            current.write(packet);
            if (writeCallback != null) {
                writeCallback.onWriteSuccess(i + 1, total, packet);
            }
        }
    }

    @Override
    public void onNotify(byte[] frame) {
        BleWholeProtocol whole = new BleWholeProtocol(frame);
        Pending waiting = pending.get(whole.getType());
        if (waiting == null) {
            LogUtils.d("BleCommandSender", "unexpected answer " + whole);
            return;
        }
        if (whole.getStatus() != BleWholeProtocol.STATUS_EXECUTING) {
            pending.remove(whole.getType());
        }
        if (whole.getStatus() > BleWholeProtocol.STATUS_EXECUTING) {
            waiting.listener.onFail(new CommandError(
                    whole.getStatus(), whole.getVehicleCode()));
            return;
        }
        Object answer = waiting.request.parse(whole);
        if (answer instanceof BleSessionResponse && waiting.result != null) {
            waiting.result.setSessionId(((BleSessionResponse) answer).getSessionId());
        }
        waiting.listener.onReceive(answer, whole);
    }

    private static final class Pending {
        final BleRequest request;
        final ReceiveListener listener;
        final CommandResult result;

        Pending(BleRequest request, ReceiveListener listener, CommandResult result) {
            this.request = request;
            this.listener = listener;
            this.result = result;
        }
    }
}
