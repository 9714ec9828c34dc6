/*
 * Parses a decimal int after trimming, so " 42 " gives 42.
 */
package com.quariria.key.tools;

public class DKString {
    public static int toInt(String value) {
        return Integer.parseInt(value.trim());
    }
}
