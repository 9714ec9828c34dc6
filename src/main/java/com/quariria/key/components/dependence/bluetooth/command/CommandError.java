package com.quariria.key.components.dependence.bluetooth.command;

/**
 * A command that the car refused or that got no answer: the link's error code, and the car's own
 * code when the car answered.
 */
public class CommandError {
    private final int errorCode;
    private final Byte vehicleCode;

    public CommandError(int errorCode, Byte vehicleCode) {
        this.errorCode = errorCode;
        this.vehicleCode = vehicleCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Byte getVehicleCode() {
        return vehicleCode;
    }

    @Override
    public String toString() {
        return "CommandError{errorCode=" + errorCode + ", vehicleCode=" + vehicleCode + "}";
    }
}
