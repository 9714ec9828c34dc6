package com.quariria.key.listener;

import com.quariria.key.exception.QuaririaException;

/** Connection events of a vehicle; every method may be overridden, none has to be. */
public class VehicleConnectListener {

    public void onConnected(String vin) {
    }

    public void onDisconnect(String vin) {
    }

    public void onConnectFail(String vin, QuaririaException e) {
    }

    public void onReceivePairCode(String vin, String pairCode) {
    }

    public void onReceiveVehicleStatus(String vin, byte[] status) {
    }

    public void onReceivePilotedParking(String vin, byte[] status) {
    }
}
