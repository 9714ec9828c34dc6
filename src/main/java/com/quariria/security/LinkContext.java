/*
 * Holds the mutable state of one certificate link, with every field null until its setter runs.
 * Arrays are stored and returned by reference, so a caller that changes a returned array changes
 * the context's copy too.
 */
package com.quariria.security;

import java.security.KeyPair;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;

/** The state of one certificate (PKI) link: ephemeral key pair, peer key, ECDH results and session keys. */
public class LinkContext {
    private KeyPair keyPair;
    /**
     * Stored as an ECPublicKey but returned as a plain PublicKey, so callers need a cast to reach
     * the curve parameters.
     */
    private ECPublicKey remotePublicKey;
    private byte[] sharedSecret;
    private byte[] sharedInfo;
    private byte[] aesKey;
    private byte[] iv;
    /**
     * The only piece of session material with its own setter, so it can be replaced while the AES
     * key, IV and MAC key stay as set.
     */
    private byte[] counter;
    private byte[] macKey;

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public PublicKey getRemotePublicKey() {
        return remotePublicKey;
    }

    public void setRemotePublicKey(ECPublicKey remotePublicKey) {
        this.remotePublicKey = remotePublicKey;
    }

    public byte[] getSharedSecret() {
        return sharedSecret;
    }

    public void setSharedSecret(byte[] sharedSecret) {
        this.sharedSecret = sharedSecret;
    }

    public byte[] getSharedInfo() {
        return sharedInfo;
    }

    public void setSharedInfo(byte[] sharedInfo) {
        this.sharedInfo = sharedInfo;
    }

    /**
     * Sets all four session values in one call, so the AES key, IV, counter and MAC key always
     * come from the same derivation. A later setCounter replaces only the counter.
     */
    public void setKeyMaterial(byte[] aesKey, byte[] iv, byte[] counter, byte[] macKey) {
        this.aesKey = aesKey;
        this.iv = iv;
        this.counter = counter;
        this.macKey = macKey;
    }

    public byte[] getAesKey() {
        return aesKey;
    }

    public byte[] getMacKey() {
        return macKey;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getCounter() {
        return counter;
    }

    /**
     * Replaces the counter alone; the AES key, IV and MAC key keep their values from
     * setKeyMaterial.
     */
    public void setCounter(byte[] counter) {
        this.counter = counter;
    }
}
