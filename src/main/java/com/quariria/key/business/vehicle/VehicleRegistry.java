package com.quariria.key.business.vehicle;

import com.quariria.key.ble.command.BleCommandSender;
import com.quariria.key.connection.ConnectionRegistry;

import java.util.Map;

/**
 * The vehicles' connections by vin: the links of ConnectionRegistry.
 */
public class VehicleRegistry {
    public static Map<String, BleCommandSender> getConnections() {
        return ConnectionRegistry.getSenders();
    }
}
