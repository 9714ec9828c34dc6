/*
 * Holds an encrypted public key, a public key and a signature as raw byte arrays.
 */
package com.quariria.security;

public class SessionSERootPacket {
    public byte[] encPubKey;
    public byte[] pubKey;
    public byte[] signature;
}
