/*
 * Encrypts with PKCS#1 v1.5 RSA padding instead of OAEP.
 */
package com.quariria.security.keystore2;

import java.security.KeyStore;

/** KeyBackend below API 28. */
public class LegacyKeyBackend extends KeyBackend {
    public LegacyKeyBackend(KeyStore keyStore) {
        super(keyStore);
    }

    @Override
    protected String rsaTransformation() {
        return "RSA/ECB/PKCS1Padding";
    }
}
