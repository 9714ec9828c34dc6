package com.quariria.security.errors;

/** The TA's wrapping key pair could not be made or checked. */
public class WrappedKeyPairError extends Exception {
    public final byte code;

    public WrappedKeyPairError(byte code) {
        super("wrapped key pair error " + code);
        this.code = code;
    }
}
