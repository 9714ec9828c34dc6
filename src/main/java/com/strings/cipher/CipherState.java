package com.strings.cipher;

/** Shared state of EngineLogger's hidden-string routine: only the fields it uses, no decoding here. */
public final class CipherState {
    public static final Object LOCK = new Object();
    public static int index;
    public static char lastChar;
}
