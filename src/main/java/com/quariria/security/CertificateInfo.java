/*
 * Holds the fields of one certificate: its subject names, serial, version, algorithm, validity and
 * public key. It is passed to SecurityEngine's certificate calls.
 */
package com.quariria.security;

public class CertificateInfo {
    public String commonName;
    public String country;
    public String organization;
    public String organizationalUnit;
    public String serialNumber;
    public long version;
    public String signatureAlgorithm;
    public String subject;
    public String issuer;
    public CertificateValidity validity;
    public PublicKeyInfo publicKeyInfo;
}
