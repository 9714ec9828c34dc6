package com.quariria.key.ble;

import com.quariria.key.ble.command.BleCommandSender;
import com.quariria.key.connection.ConnectionRegistry;

import java.util.Map;

/**
 * The BLE devices by vin, each with its session: the links of ConnectionRegistry.
 */
public class BleDeviceRegistry {
    public static Map<String, BleCommandSender> getDevices() {
        return ConnectionRegistry.getSenders();
    }
}
