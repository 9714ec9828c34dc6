package com.app.remote;

/**
 * Shared state of ByteTools' hidden-string routine: only the fields that it uses; it decodes
 * nothing itself.
 */
public final class CodecState {
    public static final Object lock = new Object();
    public static int index;
}
