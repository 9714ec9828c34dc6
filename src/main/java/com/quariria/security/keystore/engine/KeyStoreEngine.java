package com.quariria.security.keystore.engine;

import android.content.Context;

import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;

import javax.crypto.SecretKey;

/**
 * The key store behind the TA (TaAdmin): the AndroidKeyStore (AndroidKeyStoreEngine over
 * KeyStoreManager) or the file store (CompatKeyStore over BksKeystoreManager).
 */
public interface KeyStoreEngine {
    KeyPair loadKeyPair(String alias) throws Exception;

    KeyPair createKeyPair(Context context, String alias, byte[] challenge) throws Exception;

    boolean keyPresent(String alias);

    boolean checkKeyPair(String alias);

    void importKey(String alias, byte[] keyData) throws Exception;

    void storeWrappedKey(Context context, byte[] wrappedKey, String wrappingAlias, String alias) throws Exception;

    boolean isKeyValid(String alias);

    SecretKey getSecretKey(String alias, String password) throws Exception;

    void deleteKey(String alias) throws KeyStoreException;

    int queryStatus(String alias);

    byte[] readWrappedKey(String alias);

    KeyPair getWrapKeyPair();

    byte[] encodePublicKey(ECPublicKey key);

    byte[] sign(String alias, byte[] data);

    boolean verify(String alias, byte[] data, byte[] signature);

    boolean verifySignature(PublicKey publicKey, byte[] data, byte[] signature);

    byte[] deriveSharedSecret(PrivateKey privateKey, PublicKey publicKey);

    int computeKeyCode(String alias, byte[] message);

    Certificate getCertificate(String alias);

    byte[] hash(byte[] data);

    byte[] crypt(byte[] key, byte[] iv, byte[] payload, boolean encrypt);

    byte[] deriveKey(byte[] data, byte[] salt);

    ECPublicKey decodePublicKey(byte[] encoded, ECParameterSpec spec) throws Exception;

    int generateEcKeyPair(String alias);

    byte[] getEcPublicKeyData(String alias);

    KeyPair generateEphemeralKeyPair();

    int loadCertificate(String alias, byte[] certificateData);

    byte[] hmac(byte[] data, byte[] key);
}
