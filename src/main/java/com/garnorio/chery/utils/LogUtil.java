/*
 * Debug, info and verbose logging gated by one static flag: every call is dropped until
 * setLogOut(true), and the one-argument d uses the fixed default tag.
 */
package com.garnorio.chery.utils;

import android.util.Log;

/**
 * The vehicle SDK's log: lines go to the Android log only after setLogOut(true).
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "VehicleSdk";
    /**
     * Shared by all callers in the process, so one setLogOut call switches logging for every tag
     * at once.
     */
    private static boolean logOut;

    public static void setLogOut(boolean isPrint) {
        logOut = isPrint;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logOut) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logOut) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (logOut) {
            Log.v(tag, msg);
        }
    }
}
