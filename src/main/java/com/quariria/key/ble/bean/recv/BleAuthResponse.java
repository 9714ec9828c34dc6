/*
 * Holds the data of the car's auth answer, exactly as the frame gave it.
 */
package com.quariria.key.ble.bean.recv;

public class BleAuthResponse {
    private final byte[] data;

    public BleAuthResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
