package com.quariria.key.business.bean;

/** A vehicle as the SDK addresses it: its VIN and its BLE id (the module's MAC). */
public class QuaririaVehicleProperty {

    private String vin;
    private String bleId;

    public String getVin() {
        return vin;
    }

    public QuaririaVehicleProperty setVin(String vin) {
        this.vin = vin;
        return this;
    }

    public String getBleId() {
        return bleId;
    }

    public QuaririaVehicleProperty setBleId(String bleId) {
        this.bleId = bleId;
        return this;
    }
}
