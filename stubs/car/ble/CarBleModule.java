package car.ble;

import android.os.Handler;
import android.os.Looper;

import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the car's BLE module (a device), a GATT peripheral with one service (its own
 * UUIDs): a characteristic the phone writes and one that notifies. The start and the tests put it
 * behind Android's Bluetooth API (Robolectric's shadows). Frames are [type][length, 2 bytes]
 * [payload]; answers are [type][length][status][vehicle code][data], notified on the main thread.
 * It answers auth (1) with data made from the vin and the challenge, session (2) with an id made
 * from that data, commands (3) first as executing then as done with the command echoed,
 * approved-key syncs (5) with the action it was sent; unreliable data (4) gets no answer. A command
 * [function][length][settings] for a function below 0x80 that changes the car's settings is
 * followed by a status frame (7): every function's settings, each as [function][length][settings].
 * push sends a frame of its own accord, e.g. a pair code (6) or parking data (8). Every frame it
 * takes is printed. Set vehicleError to a car code to refuse each answered frame with it (0
 * answers normally); set silent to take frames and answer none.
 */
public class CarBleModule {
    public static final UUID SERVICE = UUID.fromString("6b1e0001-5c2a-4c8e-9a61-3f0c2d7e1a00");
    public static final UUID WRITE = UUID.fromString("6b1e0002-5c2a-4c8e-9a61-3f0c2d7e1a00");
    public static final UUID NOTIFY = UUID.fromString("6b1e0003-5c2a-4c8e-9a61-3f0c2d7e1a00");
    public static final byte PAIR_CODE = 6;
    public static final byte VEHICLE_STATUS = 7;
    public static final byte PILOTED_PARKING = 8;
    public static volatile int vehicleError;
    public static volatile boolean silent;

    public interface Peer {
        void onNotify(byte[] frame);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final Map<Byte, byte[]> settings = new TreeMap<>();
    private final String address;
    private volatile Peer peer;
    private byte[] authData = new byte[0];
    private byte[] sessionId = new byte[0];

    public CarBleModule(String address) {
        this.address = address;
    }

    /** A phone connected: frames go to it until close; auth starts anew. */
    public synchronized void connect(Peer peer) {
        this.peer = peer;
        incoming.reset();
        authData = new byte[0];
        sessionId = new byte[0];
        System.out.println("car BLE " + address + ": connected");
    }

    public void close() {
        if (peer != null) {
            peer = null;
            System.out.println("car BLE " + address + ": disconnected");
        }
    }

    /** Sends a frame of the car's own accord; false when no phone is connected. */
    public boolean push(byte type, byte[] data) {
        if (peer == null) {
            return false;
        }
        System.out.println("car BLE " + address + " -> type " + type + ": " + Hex.toHexString(data));
        answer(type, 0, 0, data);
        return true;
    }

    public synchronized void write(byte[] packet) {
        incoming.write(packet, 0, packet.length);
        byte[] buffer = incoming.toByteArray();
        int length = buffer.length < 3 ? -1 : ((buffer[1] & 0xFF) << 8) | (buffer[2] & 0xFF);
        if (length >= 0 && buffer.length >= length + 3) {
            incoming.reset();
            take(buffer[0], Arrays.copyOfRange(buffer, 3, length + 3));
        }
    }

    private void take(byte type, byte[] payload) {
        System.out.println("car BLE " + address + " <- type " + type + ": " + Hex.toHexString(payload));
        if (type == 4 || silent) {
            return;
        }
        if (vehicleError != 0) {
            answer(type, 2, vehicleError, new byte[0]);
            return;
        }
        switch (type) {
            case 1: {
                byte[] vin = Arrays.copyOfRange(payload, 0, payload.length - 16);
                System.out.println("car BLE " + address + ": auth from vin " + new String(vin, StandardCharsets.UTF_8));
                authData = Arrays.copyOf(sha256(payload), 16);
                answer(type, 0, 0, authData);
                break;
            }
            case 2:
                if (authData.length == 0 || !Arrays.equals(payload, authData)) {
                    answer(type, 2, 1, new byte[0]);
                } else {
                    sessionId = Arrays.copyOf(sha256(authData), 4);
                    answer(type, 0, 0, sessionId);
                }
                break;
            case 3: {
                if (sessionId.length == 0 || payload.length < 4 || !Arrays.equals(Arrays.copyOf(payload, 4), sessionId)) {
                    answer(type, 2, 2, new byte[0]);
                    break;
                }
                byte[] command = Arrays.copyOfRange(payload, 4, payload.length);
                System.out.println("car BLE " + address + ": command " + Hex.toHexString(command));
                answer(type, 1, 0, new byte[]{command[0]});
                answer(type, 0, 0, command);
                byte[] setting = Arrays.copyOfRange(command, Math.min(2, command.length), command.length);
                if (command.length > 2 && command[0] > 0 && !Arrays.equals(settings.get(command[0]), setting)) {
                    settings.put(command[0], setting);
                    ByteArrayOutputStream status = new ByteArrayOutputStream();
                    for (Map.Entry<Byte, byte[]> function : settings.entrySet()) {
                        status.write(function.getKey());
                        status.write(function.getValue().length);
                        status.write(function.getValue(), 0, function.getValue().length);
                    }
                    push(VEHICLE_STATUS, status.toByteArray());
                }
                break;
            }
            case 5:
                System.out.println("car BLE " + address + ": approved keys "
                        + new String(payload, 1, payload.length - 1, StandardCharsets.UTF_8));
                answer(type, 0, 0, new byte[]{payload[0], 0});
                break;
            default:
                answer(type, 2, 3, new byte[0]);
        }
    }

    private void answer(byte type, int status, int vehicleCode, byte[] data) {
        final byte[] frame = new byte[data.length + 5];
        frame[0] = type;
        frame[1] = (byte) ((data.length + 2) >> 8);
        frame[2] = (byte) (data.length + 2);
        frame[3] = (byte) status;
        frame[4] = (byte) vehicleCode;
        System.arraycopy(data, 0, frame, 5, data.length);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Peer current = peer;
                if (current != null) {
                    current.onNotify(frame);
                }
            }
        });
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
