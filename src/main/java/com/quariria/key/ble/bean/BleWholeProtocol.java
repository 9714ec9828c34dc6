package com.quariria.key.ble.bean;

import org.bouncycastle.util.encoders.Hex;

import java.util.Arrays;

/**
 * One whole frame from the car: [type][length, 2 bytes][status][vehicle code][data]. Status 0 is
 * done, 1 is executing, any other a refusal with the car's code. Besides its answers to requests,
 * the car sends pair codes, vehicle status and piloted-parking data of its own accord.
 */
public class BleWholeProtocol {
    public static final int STATUS_DONE = 0;
    public static final int STATUS_EXECUTING = 1;
    public static final byte TYPE_PAIR_CODE = 0x06;
    public static final byte TYPE_VEHICLE_STATUS = 0x07;
    public static final byte TYPE_PILOTED_PARKING = 0x08;

    private final byte type;
    private final int status;
    private final byte vehicleCode;
    private final byte[] data;

    public BleWholeProtocol(byte[] frame) {
        type = frame[0];
        status = frame[3] & 0xFF;
        vehicleCode = frame[4];
        data = Arrays.copyOfRange(frame, 5, frame.length);
    }

    public byte getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public byte getVehicleCode() {
        return vehicleCode;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BleWholeProtocol{type=" + type + ", status=" + status + ", vehicleCode=" + vehicleCode
                + ", data=" + Hex.toHexString(data) + "}";
    }
}
