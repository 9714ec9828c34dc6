/*
 * Sends the SDK's log lines to Android's Log and to an optional app listener. The enabled flag and
 * the listener are volatile statics, so a change made on any thread is seen by every later call.
 * Logging is off until setEnabled(true), because a boolean field defaults to false.
 */
package com.quariria.key.components.implementation.log;

import android.util.Log;

import com.quariria.key.config.log.QuaririaLogListener;

/**
 * The SDK's log: when enabled, each line goes to logcat and to the app's log listener. An object
 * given as the tag stands for its class name.
 */
public class LogUtils {
    private static volatile boolean enabled;
    private static volatile QuaririaLogListener listener;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setListener(QuaririaLogListener logListener) {
        listener = logListener;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
            if (listener != null) listener.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
            if (listener != null) listener.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
            if (listener != null) listener.e(tag, msg);
        }
    }

    /**
     * These overloads take their tag from the object's class, so callers can pass this.
     */
    public static void d(Object owner, String msg) {
        d(tag(owner), msg);
    }

    public static void i(Object owner, String msg) {
        i(tag(owner), msg);
    }

    public static void e(Object owner, String msg) {
        e(tag(owner), msg);
    }

    /**
     * getSimpleName is empty for anonymous classes, so those fall back to the full binary name. An
     * anonymous class inside RequestCenter, for example, yields
     * "com.quariria.key.components.implementation.http.RequestCenter$1".
     */
    private static String tag(Object owner) {
        String name = owner.getClass().getSimpleName();
        return name.isEmpty() ? owner.getClass().getName() : name;
    }
}
