package com.common.state;

/** Shared state of KeyStoreManager's hidden-string routine: only the fields it uses, no decoding here. */
public final class SharedState {
    public static final Object lock = new Object();
    public static int index;
}
