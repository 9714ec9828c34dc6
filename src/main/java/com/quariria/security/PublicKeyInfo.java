/*
 * The public key of a certificate: its algorithm, encoded bytes, size and curve identifiers.
 */
package com.quariria.security;

public class PublicKeyInfo {
    public String algorithm;
    public byte[] publicKeyBytes;
    public int keySize;
    public String asn1Oid;
    public String nistCurve;
}
