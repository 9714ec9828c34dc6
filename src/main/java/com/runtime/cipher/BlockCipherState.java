package com.runtime.cipher;

/**
 * Shared state of WrappedKeyHelper's hidden-string routine: only the members it uses. The key
 * schedule and round function of the hidden strings are not written here, so nothing decodes:
 * the keys stay as they are and a round passes its half through.
 */
public final class BlockCipherState {
    public static final Object lock = new Object();
    public static int blockIndex;
    public static int leftHalf;
    public static int rightHalf;

    public static void permuteKeys(int[] keys) {
    }

    public static int roundFunction(int half) {
        return half;
    }
}
