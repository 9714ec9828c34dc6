package com.support.decode;

/** Shared state of BksKeystoreManager's hidden-string routine: only the fields it uses, no decoding here. */
public final class DecoderState {
    public static final Object lock = new Object();
    public static int position;
}
