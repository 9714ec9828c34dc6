package com.app.remote;

/**
 * Shared state of QuaririaCrashHandler's hidden-string routine: only the members that it calls.
 * The key schedule and the round function are not given, so nothing is decoded.
 */
public final class StringCipher {
    public static final Object LOCK = new Object();
    public static int index, left, right;

    public static void reorderKeys(int[] keys) {
    }

    public static int roundFunction(int half) {
        return 0;
    }
}
