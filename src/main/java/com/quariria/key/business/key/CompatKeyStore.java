/*
 * Implements the same KeyStoreEngine contract as AndroidKeyStoreEngine, but over a
 * BksKeystoreManager created from a Context, so callers can use either engine. Most calls forward
 * one to one to that manager. The operations that need no stored key use BksKeystoreManager
 * statics. Like the other engine, it keeps the inherited wrapAlias and wrappedKeys fields in step
 * with the store.
 */
package com.quariria.key.business.key;

import android.content.Context;

import com.quariria.security.keystore.engine.KeyStoreEngine;
import com.quariria.security.keystore3.BksKeystoreManager;

import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;

import javax.crypto.SecretKey;

/**
 * The TA's key store where the device has no usable AndroidKeyStore: the app's own file store,
 * through BksKeystoreManager.
 */
public class CompatKeyStore extends KeyStoreEngine {
    private final BksKeystoreManager store;

    public CompatKeyStore(Context context) {
        // Each engine builds and owns its own manager from the given context.
        store = new BksKeystoreManager(context);
    }

    @Override
    public KeyPair loadKeyPair(String alias) throws Exception {
        return store.getWrappingKeyPair(alias);
    }

    @Override
    public KeyPair createKeyPair(Context context, String alias, byte[] challenge) {
        // The alias is recorded before creation, as in the other engine. Context and challenge are
        // not passed on, so the pair is made from the alias alone.
        wrapAlias = alias;
        return store.createWrapKeyPair(alias);
    }

    @Override
    public boolean keyPresent(String alias) {
        return store.containsAlias2(alias);
    }

    /** The pair is usable when both its halves load. */
    @Override
    public boolean checkKeyPair(String alias) {
        // Any exception while loading, not only a null pair or a missing half, makes the check
        // answer false.
        try {
            KeyPair pair = loadKeyPair(alias);
            return pair != null && pair.getPrivate() != null && pair.getPublic() != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void importKey(String alias, byte[] keyData) {
        store.importAesKey(alias, keyData);
    }

    @Override
    public void storeWrappedKey(Context context, byte[] wrappedKey, String wrappingAlias, String alias) throws Exception {
        // The context parameter is not used here; wrappedKeys is updated only after the import
        // returns without throwing.
        store.importWrappedKey(wrappedKey, wrappingAlias, alias);
        wrappedKeys.put(alias, wrappedKey);
    }

    @Override
    public boolean isKeyValid(String alias) {
        return store.hasAesKey(alias);
    }

    @Override
    public SecretKey getSecretKey(String alias, String password) throws Exception {
        // The password string is handed on unchanged, null included, with no conversion to a char
        // array here.
        return store.getSecretKey(alias, password);
    }

    @Override
    public void deleteKey(String alias) throws KeyStoreException {
        store.deleteAlias(alias);
        // The cached wrapped bytes are removed only once deleteAlias has returned without
        // throwing.
        wrappedKeys.remove(alias);
    }

    @Override
    public byte[] encodePublicKey(ECPublicKey key) {
        return BksKeystoreManager.convertToUncompressedPoint(key);
    }

    @Override
    public byte[] sign(String alias, byte[] data) {
        // Signing is delegated to the store by alias with no catch here, so failures surface
        // however BksKeystoreManager reports them.
        return store.signWithECDSA(alias, data);
    }

    @Override
    public boolean verify(String alias, byte[] data, byte[] signature) {
        return store.verifyWithECDSA(alias, data, signature);
    }

    @Override
    public boolean verifySignature(PublicKey publicKey, byte[] data, byte[] signature) {
        return BksKeystoreManager.verifySignature(publicKey, data, signature);
    }

    @Override
    public byte[] deriveSharedSecret(PrivateKey privateKey, PublicKey publicKey) {
        return BksKeystoreManager.ecdh(privateKey, publicKey);
    }

    @Override
    public Certificate getCertificate(String alias) {
        return store.getCertificate2(alias);
    }

    @Override
    public byte[] hash(byte[] data) {
        return BksKeystoreManager.sha256(data);
    }

    @Override
    public byte[] crypt(byte[] key, byte[] iv, byte[] payload, boolean encrypt) {
        // The library takes the payload first, then the key and IV, so the arguments are reordered
        // here to match.
        return BksKeystoreManager.doAesCipher(payload, key, iv, encrypt);
    }

    @Override
    public ECPublicKey decodePublicKey(byte[] encoded, ECParameterSpec spec) throws Exception {
        return BksKeystoreManager.getECPublicKey(encoded, spec);
    }

    @Override
    public int generateEcKeyPair(String alias) {
        return store.genECKeyPair(alias);
    }

    @Override
    public byte[] getEcPublicKeyData(String alias) {
        return store.getECPubKeyData(alias);
    }

    @Override
    public KeyPair generateEphemeralKeyPair() {
        return BksKeystoreManager.genEphemeralECKeyPair();
    }

    @Override
    public int loadCertificate(String alias, byte[] certificateData) {
        return store.loadCertificate(alias, certificateData);
    }

    @Override
    public byte[] hmac(byte[] data, byte[] key) {
        return BksKeystoreManager.hmacSha256(data, key);
    }
}
