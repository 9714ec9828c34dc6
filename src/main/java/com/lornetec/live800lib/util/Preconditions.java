/*
 * Both checks throw IllegalArgumentException with the caller's message; checkNotEmpty also rejects
 * a zero-length string.
 */
package com.lornetec.live800lib.util;

public class Preconditions {
    public static void checkNotNull(String message, Object instance) {
        if (instance == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotEmpty(String message, String instance) {
        if (instance == null || instance.length() <= 0) {
            throw new IllegalArgumentException(message);
        }
    }
}
