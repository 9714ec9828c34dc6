/*
 * An abstract base for the key store behind the TA. Subclasses supply the primitives: key pairs,
 * import, signing, ECDH, hashing, AES crypt and HMAC. The concrete methods here build only on
 * those primitives and on two shared fields. wrappedKeys is a thread-safe map that subclasses
 * fill. wrapAlias is never set in this class, so it stays null until a subclass assigns it.
 */
package com.quariria.security.keystore.engine;

import android.content.Context;

import java.nio.ByteBuffer;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;

/**
 * The key store behind the TA (TaAdmin): the AndroidKeyStore (AndroidKeyStoreEngine over
 * KeyStoreManager) or the file store (CompatKeyStore over BksKeystoreManager).
 */
public abstract class KeyStoreEngine {
    /** The wrapped keys stored, by alias, and the alias of the last wrap pair created. */
    protected final Map<String, byte[]> wrappedKeys = new ConcurrentHashMap<>();
    /**
     * While this is null, getWrapKeyPair returns null without touching the store.
     */
    protected String wrapAlias;

    public abstract KeyPair loadKeyPair(String alias) throws Exception;

    public abstract KeyPair createKeyPair(Context context, String alias, byte[] challenge) throws Exception;

    public abstract boolean keyPresent(String alias);

    public abstract boolean checkKeyPair(String alias);

    public abstract void importKey(String alias, byte[] keyData) throws Exception;

    public abstract void storeWrappedKey(Context context, byte[] wrappedKey, String wrappingAlias, String alias) throws Exception;

    public abstract boolean isKeyValid(String alias);

    public abstract SecretKey getSecretKey(String alias, String password) throws Exception;

    public abstract void deleteKey(String alias) throws KeyStoreException;

    public abstract byte[] encodePublicKey(ECPublicKey key);

    public abstract byte[] sign(String alias, byte[] data);

    public abstract boolean verify(String alias, byte[] data, byte[] signature);

    public abstract boolean verifySignature(PublicKey publicKey, byte[] data, byte[] signature);

    public abstract byte[] deriveSharedSecret(PrivateKey privateKey, PublicKey publicKey);

    public abstract Certificate getCertificate(String alias);

    public abstract byte[] hash(byte[] data);

    public abstract byte[] crypt(byte[] key, byte[] iv, byte[] payload, boolean encrypt);

    public abstract ECPublicKey decodePublicKey(byte[] encoded, ECParameterSpec spec) throws Exception;

    public abstract int generateEcKeyPair(String alias);

    public abstract byte[] getEcPublicKeyData(String alias);

    public abstract KeyPair generateEphemeralKeyPair();

    public abstract int loadCertificate(String alias, byte[] certificateData);

    public abstract byte[] hmac(byte[] data, byte[] key);

    /** 0 when the store holds the alias, else 1. */
    public int queryStatus(String alias) {
        // Inverts keyPresent into a status code: a stored alias gives 0, and a missing one gives
        // 1.
        return keyPresent(alias) ? 0 : 1;
    }

    public byte[] readWrappedKey(String alias) {
        // Returns null for an alias with no stored wrapped key. A null alias throws, because
        // ConcurrentHashMap rejects null keys.
        return wrappedKeys.get(alias);
    }

    public KeyPair getWrapKeyPair() {
        try {
            // Any failure from loadKeyPair is swallowed and returned as null, so a caller cannot
            // tell a missing pair from a failed load.
            return wrapAlias == null ? null : loadKeyPair(wrapAlias);
        } catch (Exception e) {
            return null;
        }
    }

    /** The first four bytes of the MAC of the message under the alias. */
    public int computeKeyCode(String alias, byte[] message) {
        // The alias's bytes, in the default charset, are the HMAC key and the message is the data.
        // ByteBuffer reads big-endian by default, so a MAC starting 01 02 03 04 gives 16909060. A
        // MAC shorter than four bytes makes getInt throw BufferUnderflowException.
        return ByteBuffer.wrap(hmac(message, alias.getBytes())).getInt();
    }

    public byte[] deriveKey(byte[] data, byte[] salt) {
        // The salt is the HMAC key and the data is the message, so the derived key is as long as
        // the subclass's MAC output.
        return hmac(data, salt);
    }
}
