package com.stringcodec.runtime;

/** Shared state of TaAdmin's hidden-string routine: only the fields it uses, no decoding here. */
public final class DecoderState {
    public static final Object lock = new Object();
    public static int index;
    public static char current;
    public static int rotation;
}
