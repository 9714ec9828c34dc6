package com.quariria.key.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One object per BLE device (keyed by vin), made by generate() on first use.
 */
public abstract class BleDeviceMap {
    private final Map<String, Object> devices = new ConcurrentHashMap<>();

    protected BleDeviceMap() {
    }

    public Object get(String key) {
        return devices.computeIfAbsent(key, k -> generate());
    }

    public abstract Object generate();
}
