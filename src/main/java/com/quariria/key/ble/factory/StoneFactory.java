/*
 * Supplies one shared factory, created when the nested holder is first used, whose generate method
 * returns a new StoneRequest on every call.
 */
package com.quariria.key.ble.factory;

import com.quariria.key.base.BleDeviceMap;
import com.quariria.key.compat.stone.business.logic.request.StoneRequest;

public final class StoneFactory extends BleDeviceMap {
    // Holds the single shared factory instance.
    public static final class Holder {
        private static final StoneFactory instance = new StoneFactory();

        public static StoneFactory getInstance() {
            return instance;
        }
    }

    /**
     * Private, so the holder's field is the only instance.
     */
    private StoneFactory() {
    }

    public static StoneFactory getInstance() {
        return Holder.getInstance();
    }

    @Override
    public final Object generate() {
        // Nothing is cached, so callers never share a request.
        return new StoneRequest();
    }
}
