package com.strings.decode;

/**
 * Shared state of SDKInfo's hidden-string routine: only the fields that it uses; it decodes
 * nothing itself.
 */
public final class DecodeState {
    public static final Object lock = new Object();
    public static int key;
    public static int index;
}
