package com.quariria.security.messaging;

/** The root of trust of a key attestation: whether the device is locked and its verified-boot state. */
public class CertVerifyInfo {
    public enum VerifyState {
        VERIFIED, SELF_SIGNED, UNVERIFIED, FAILED
    }

    public boolean verified;
    public VerifyState state;
}
