package com.quariria.security;

import java.util.Arrays;

/** The layout of an encrypted AES key as the key server sends it: a 12-byte header, then the wrapped key. */
public final class SecurityConstants {
    private static final int HEADER_LENGTH = 12;

    /** The header of an encrypted key, or null when the data holds no key after it. */
    public static Object parseHeader(byte[] encKey) {
        if (encKey == null || encKey.length <= HEADER_LENGTH) {
            return null;
        }
        return Arrays.copyOf(encKey, HEADER_LENGTH);
    }

    public static int getHeaderLength() {
        return HEADER_LENGTH;
    }
}
