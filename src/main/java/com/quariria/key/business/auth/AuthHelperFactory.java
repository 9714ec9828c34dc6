/*
 * Lazily created singleton BleDeviceMap whose generate creates a new AesAuthHelper each time;
 * double-checked locking on the volatile field yields one factory across threads.
 */
package com.quariria.key.business.auth;

import com.quariria.key.base.BleDeviceMap;

public class AuthHelperFactory extends BleDeviceMap {
    private static volatile AuthHelperFactory instance;

    public static AuthHelperFactory getInstance() {
        if (instance == null) {
            synchronized (AuthHelperFactory.class) {
                if (instance == null) {
                    instance = new AuthHelperFactory();
                }
            }
        }
        return instance;
    }

    private AuthHelperFactory() {
    }

    @Override
    public Object generate() {
        return new AesAuthHelper();
    }

}
