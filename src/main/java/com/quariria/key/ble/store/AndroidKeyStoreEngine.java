/*
 * Adapts the abstract KeyStoreEngine to a KeyStoreManager set up over a caller-supplied KeyStore,
 * and forwards each key-store operation to it. Instance methods go through the manager. Hashing,
 * HMAC, the unpadded cipher, public-key encoding and decoding, key agreement and ephemeral key
 * generation call KeyStoreManager statics instead, so they do not depend on the store. The engine
 * shares two inherited fields with the other engine: createKeyPair records the wrap alias, and
 * storeWrappedKey and deleteKey keep the wrappedKeys map in step with the store.
 */
package com.quariria.key.ble.store;

import android.content.Context;

import com.quariria.security.keystore.engine.KeyStoreEngine;
import com.quariria.security.keystore2.KeyStoreManager;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;

import javax.crypto.SecretKey;

/**
 * The TA's key store over the platform's AndroidKeyStore, through KeyStoreManager.
 */
public class AndroidKeyStoreEngine extends KeyStoreEngine {
    /**
     * Taken from KeyStoreManager.getInstance() while the field initialisers run, so it exists
     * before the constructor body uses it.
     */
    private final KeyStoreManager manager = KeyStoreManager.getInstance();

    public AndroidKeyStoreEngine(KeyStore keyStore) {
        // Hands the supplied store to the manager; every later instance call reads its keys
        // through this store.
        manager.initialize(keyStore);
    }

    @Override
    public KeyPair loadKeyPair(String alias) throws Exception {
        return manager.getWrappingKeyPair(alias);
    }

    @Override
    public KeyPair createKeyPair(Context context, String alias, byte[] challenge) {
        // The alias is written to the inherited wrapAlias before creation, so it stays set even if
        // the manager returns no pair.
        wrapAlias = alias;
        return manager.createWrapKeyPair(context, alias, challenge);
    }

    @Override
    public boolean keyPresent(String alias) {
        return manager.hasAlias(alias);
    }

    @Override
    public boolean checkKeyPair(String alias) {
        return manager.verifyWrapKey(alias);
    }

    @Override
    public void importKey(String alias, byte[] keyData) {
        manager.importKey(alias, keyData);
    }

    @Override
    public void storeWrappedKey(Context context, byte[] wrappedKey, String wrappingAlias, String alias) throws Exception {
        manager.importWrappedKey(context, wrappedKey, wrappingAlias, alias);
        // The wrapped bytes are cached only after the import returns; if importWrappedKey throws,
        // wrappedKeys is left unchanged.
        wrappedKeys.put(alias, wrappedKey);
    }

    @Override
    public boolean isKeyValid(String alias) {
        // Unlike keyPresent, this asks the static KeyStoreManager.hasKey rather than the manager
        // instance.
        return KeyStoreManager.hasKey(alias);
    }

    @Override
    public SecretKey getSecretKey(String alias, String password) throws Exception {
        // A null password is passed to KeyStore.getKey as a null char array; an entry that is not
        // a SecretKey fails the cast with ClassCastException.
        return (SecretKey) manager.getKeyStore().getKey(alias, password == null ? null : password.toCharArray());
    }

    @Override
    public void deleteKey(String alias) throws KeyStoreException {
        manager.deleteKey(alias);
        // The cached wrapped bytes are dropped only once the store deletion has returned without
        // throwing.
        wrappedKeys.remove(alias);
    }

    @Override
    public byte[] encodePublicKey(ECPublicKey key) {
        return KeyStoreManager.convertToUncompressedPoint(key);
    }

    @Override
    public byte[] sign(String alias, byte[] data) {
        // Signs with SHA256withECDSA using the private key under the alias, read with no password;
        // any exception on the way ends in the catch and yields null rather than reaching the
        // caller.
        try {
            Signature signer = Signature.getInstance("SHA256withECDSA");
            signer.initSign((PrivateKey) manager.getKeyStore().getKey(alias, null));
            signer.update(data);
            return signer.sign();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean verify(String alias, byte[] data, byte[] signature) {
        return manager.verifyData(alias, data, signature);
    }

    @Override
    public boolean verifySignature(PublicKey publicKey, byte[] data, byte[] signature) {
        return manager.verifySignature(publicKey, data, signature);
    }

    @Override
    public byte[] deriveSharedSecret(PrivateKey privateKey, PublicKey publicKey) {
        return KeyStoreManager.deriveSharedSecret(privateKey, publicKey);
    }

    @Override
    public Certificate getCertificate(String alias) {
        return manager.getCertificate(alias);
    }

    @Override
    public byte[] hash(byte[] data) {
        return KeyStoreManager.sha256(data);
    }

    @Override
    public byte[] crypt(byte[] key, byte[] iv, byte[] payload, boolean encrypt) {
        // The library takes the payload first, then the key and IV, so the arguments are reordered
        // here to match.
        return KeyStoreManager.cipherWithoutPadding(payload, key, iv, encrypt);
    }

    @Override
    public ECPublicKey decodePublicKey(byte[] encoded, ECParameterSpec spec) throws Exception {
        return KeyStoreManager.toECPublicKey(encoded, spec);
    }

    @Override
    public int generateEcKeyPair(String alias) {
        return manager.generateEcKeyPair(alias);
    }

    @Override
    public byte[] getEcPublicKeyData(String alias) {
        return manager.getEcPublicKeyData(alias);
    }

    @Override
    public KeyPair generateEphemeralKeyPair() {
        return KeyStoreManager.generateEphemeralKeyPair();
    }

    @Override
    public int loadCertificate(String alias, byte[] certificateData) {
        return manager.loadCertificate(alias, certificateData);
    }

    @Override
    public byte[] hmac(byte[] data, byte[] key) {
        return KeyStoreManager.sha256Mac(data, key);
    }
}
