package com.quariria.security.keystore2;

import java.security.KeyStore;

/** KeyBackend from API 28, where wrapped keys are imported with RSA-OAEP. */
public class Api28KeyBackend extends KeyBackend {
    public Api28KeyBackend(KeyStore keyStore) {
        super(keyStore);
    }

    @Override
    protected String rsaTransformation() {
        return "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    }
}
