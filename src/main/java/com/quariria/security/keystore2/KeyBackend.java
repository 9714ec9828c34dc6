/*
 * Wraps a loaded KeyStore to read aliases and certificates, encrypt with an RSA public key and
 * check SHA256withECDSA signatures. Each public method catches every exception, logs it through
 * logException and answers false or null, so callers test results instead of catching. Public keys
 * always come from the alias's certificate.
 */
package com.quariria.security.keystore2;

import android.util.Log;

import com.quariria.security.log.EngineLogger;

import java.security.KeyStore;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;

import javax.crypto.Cipher;

/** KeyStoreManager's access to the loaded AndroidKeyStore; the subclasses pick the RSA padding of the platform level. */
public abstract class KeyBackend {
    private static final String TAG = "KeyBackend";
    /**
     * Shared with subclasses; it must already be loaded, because an unloaded store throws on
     * lookup and these methods would only log and answer false or null.
     */
    protected final KeyStore keyStore;

    protected KeyBackend(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    /** The RSA transformation used to encrypt with a wrapping key's public half. */
    protected abstract String rsaTransformation();

    /**
     * False also when the lookup throws, so false does not prove the alias is absent.
     */
    public boolean hasAlias(String alias) {
        try {
            return keyStore.containsAlias(alias);
        } catch (Exception e) {
            logException(e, false);
            return false;
        }
    }

    public Certificate getCertificate(String alias) {
        try {
            return keyStore.getCertificate(alias);
        } catch (Exception e) {
            logException(e, false);
            return null;
        }
    }

    /**
     * Null when the alias has no certificate or its lookup failed.
     */
    public PublicKey getPublicKey(String alias) {
        Certificate certificate = getCertificate(alias);
        return certificate == null ? null : certificate.getPublicKey();
    }

    /**
     * withStack picks the full stack trace over the exception's one-line text.
     */
    public void logException(Exception e, boolean withStack) {
        EngineLogger.logError(TAG, withStack ? Log.getStackTraceString(e) : String.valueOf(e));
    }

    /**
     * Any failure, a missing key included, ends in null.
     */
    public byte[] encrypt(String alias, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(rsaTransformation());
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(alias));
            return cipher.doFinal(data);
        } catch (Exception e) {
            logException(e, false);
            return null;
        }
    }

    public boolean verify(String alias, byte[] data, byte[] signature) {
        PublicKey publicKey = getPublicKey(alias);
        return publicKey != null && verifySignature(publicKey, data, signature);
    }

    public boolean verifySignature(PublicKey publicKey, byte[] data, byte[] signature) {
        try {
            // An RSA key makes initVerify throw, so the answer is false.
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(publicKey);
            verifier.update(data);
            return verifier.verify(signature);
        } catch (Exception e) {
            logException(e, false);
            return false;
        }
    }
}
