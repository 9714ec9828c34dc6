/*
 * The validity bounds of a certificate, kept as strings in CertificateInfo.validity.
 */
package com.quariria.security;

public class CertificateValidity {
    public String notAfter;
    public String notBefore;
}
