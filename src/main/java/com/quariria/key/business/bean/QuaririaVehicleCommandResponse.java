package com.quariria.key.business.bean;

/** The state of a sent command: its vehicle and the command's frame. */
public class QuaririaVehicleCommandResponse {

    private final String vin;
    private final byte[] commandValue;

    public QuaririaVehicleCommandResponse(String vin, byte[] commandValue) {
        this.vin = vin;
        this.commandValue = commandValue;
    }

    public String getVin() {
        return vin;
    }

    public byte[] getCommandValue() {
        return commandValue;
    }
}
