/*
 * Keeps one BLE command sender per vin in a static ConcurrentHashMap shared by every caller.
 * getSenders returns that live map, so callers add and remove links directly. get returns null for
 * a vin with no link.
 */
package com.quariria.key.connection;

import com.quariria.key.ble.command.BleCommandSender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The BLE link of each vehicle, by vin.
 */
public class ConnectionRegistry {
    private static final ConnectionRegistry instance = new ConnectionRegistry();
    private static final Map<String, BleCommandSender> senders = new ConcurrentHashMap<>();

    public static ConnectionRegistry getInstance() {
        return instance;
    }

    public static Map<String, BleCommandSender> getSenders() {
        return senders;
    }

    /**
     * Returns Object, so callers must cast to BleCommandSender.
     */
    public Object get(String vin) {
        return senders.get(vin);
    }
}
