package com.quariria.security.errors;

/** Neither the AndroidKeyStore nor the compat key store can be used. */
public class KeyStoreUnavailable extends Exception {
    public KeyStoreUnavailable() {
        super("key store unavailable");
    }
}
