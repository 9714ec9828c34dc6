/*
 * A peer's fingerprint, public key and signature, each held as raw bytes.
 */
package com.quariria.security;

public class RemoteSessionPacket {
    public byte[] fingerprint;
    public byte[] pubKey;
    public byte[] signature;
}
