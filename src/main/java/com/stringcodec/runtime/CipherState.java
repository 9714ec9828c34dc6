package com.stringcodec.runtime;

/** Shared state of SecurityEngineImpl's hidden-string routine: only the fields it uses, no decoding here. */
public final class CipherState {
    public static final Object lock = new Object();
    public static int index;
    public static char firstChar;
    public static char secondChar;
    public static int firstRow;
    public static int firstColumn;
    public static int secondRow;
    public static int secondColumn;
}
