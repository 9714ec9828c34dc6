package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleWholeProtocol;

import java.io.ByteArrayOutputStream;

/**
 * A request frame to the car: [type][length, 2 bytes][payload]. A vehicle command and the
 * unreliable data go as they are; the other requests are its subclasses, each reading the car's
 * answer into its own response.
 */
public class BleRequest {
    public static final byte TYPE_AUTH = 0x01;
    public static final byte TYPE_SESSION = 0x02;
    public static final byte TYPE_COMMAND = 0x03;
    public static final byte TYPE_UNRELIABLE = 0x04;
    public static final byte TYPE_APPROVED_KEY_SYNC = 0x05;

    private final byte type;
    protected String vin;
    protected byte[] payload;

    public BleRequest(byte type, String vin, byte[] payload) {
        this.type = type;
        this.vin = vin;
        this.payload = payload;
    }

    public byte getType() {
        return type;
    }

    /** The frame, with the session id before the payload for a command and unreliable data. */
    public byte[] toFrame(byte[] sessionId) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (type == TYPE_COMMAND || type == TYPE_UNRELIABLE) {
            body.write(sessionId, 0, sessionId.length);
        }
        body.write(payload, 0, payload.length);
        byte[] frame = new byte[body.size() + 3];
        frame[0] = type;
        frame[1] = (byte) (body.size() >> 8);
        frame[2] = (byte) body.size();
        System.arraycopy(body.toByteArray(), 0, frame, 3, body.size());
        return frame;
    }

    /** What the listener receives for the car's answer. */
    public Object parse(BleWholeProtocol whole) {
        return whole;
    }
}
