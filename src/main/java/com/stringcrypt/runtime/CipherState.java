package com.stringcrypt.runtime;

/**
 * Shared state of StringCipher's hidden-string routine: only the fields that it uses; it decodes
 * nothing itself.
 */
public final class CipherState {
    public static final Object lock = new Object();
    public static int pos;
    public static int first, second;
    public static int firstRow, firstCol, secondRow, secondCol;
}
