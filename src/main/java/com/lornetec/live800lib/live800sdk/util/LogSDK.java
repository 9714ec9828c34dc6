/*
 * Thin wrappers over android.util.Log at error level; postException only logs, under the fixed tag
 * LIVSDK, and reports nowhere else.
 */
package com.lornetec.live800lib.live800sdk.util;

import android.util.Log;

public class LogSDK {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void postException(Throwable throwable) {
        Log.e("LIVSDK", "exception", throwable);
    }
}
