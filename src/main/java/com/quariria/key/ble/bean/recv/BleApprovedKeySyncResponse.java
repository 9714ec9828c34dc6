/*
 * Reads the car's answer to the approved-key sync from the frame data: byte 0 is the action and
 * byte 1 the result, so the data needs at least two bytes.
 */
package com.quariria.key.ble.bean.recv;

/**
 * The car's answer to the approved-key sync: [action][result].
 */
public class BleApprovedKeySyncResponse {
    private final byte action;
    private final int result;

    public BleApprovedKeySyncResponse(byte[] data) {
        action = data[0];
        result = data[1];
    }

    public byte getAction() {
        return action;
    }

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "BleApprovedKeySyncResponse{action=" + (action & 0xFF) + ", result=" + result + "}";
    }
}
