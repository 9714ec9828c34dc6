package car.ble;

import android.os.Handler;
import android.os.Looper;

import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Stand-in for the car's BLE module (a device), reached over the GATT link of the key SDK.
 * Frames are [type][length, 2 bytes][payload]; answers are [type][length][status][vehicle code]
 * [data], notified on the main thread. It answers auth (1) with data made from the vin and the
 * challenge, session (2) with an id made from that data, commands (3) first as executing then as
 * done with the command echoed, approved-key syncs (5) with the action it was sent; unreliable
 * data (4) gets no answer. Every frame it takes is printed. Set vehicleError to a car code to
 * refuse each answered frame with it (0 answers normally).
 */
public class CarBleModule {
    public static volatile int vehicleError;

    public interface Peer {
        void onNotify(byte[] frame);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final String bleId;
    private volatile Peer peer;
    private byte[] authData = new byte[0];
    private byte[] sessionId = new byte[0];

    private CarBleModule(String bleId, Peer peer) {
        this.bleId = bleId;
        this.peer = peer;
    }

    /** A car answers whatever non-empty BLE id it is called by; none answers an empty one. */
    public static CarBleModule connect(String bleId, Peer peer) {
        if (bleId == null || bleId.isEmpty()) {
            return null;
        }
        System.out.println("car BLE " + bleId + ": connected");
        return new CarBleModule(bleId, peer);
    }

    public void close() {
        peer = null;
        System.out.println("car BLE " + bleId + ": disconnected");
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
        System.out.println("car BLE " + bleId + " <- type " + type + ": " + Hex.toHexString(payload));
        if (type == 4) {
            return;
        }
        if (vehicleError != 0) {
            answer(type, 2, vehicleError, new byte[0]);
            return;
        }
        switch (type) {
            case 1: {
                byte[] vin = Arrays.copyOfRange(payload, 0, payload.length - 16);
                System.out.println("car BLE " + bleId + ": auth from vin " + new String(vin, StandardCharsets.UTF_8));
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
                System.out.println("car BLE " + bleId + ": command " + Hex.toHexString(command));
                answer(type, 1, 0, new byte[]{command[0]});
                answer(type, 0, 0, command);
                break;
            }
            case 5:
                System.out.println("car BLE " + bleId + ": approved keys "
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
