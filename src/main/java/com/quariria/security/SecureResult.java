package com.quariria.security;

/** The result of the attestation call: a code and the certificate chain. */
public class SecureResult<T> {
    public int code;
    public T certificates;
}
