package com.quariria.key.business;

import android.content.Context;

/**
 * Open once the SDK is initialised; holds the application context it was initialised with.
 */
public class SdkInitGate {
    private static volatile Context context;

    public static void open(Context appContext) {
        context = appContext;
    }

    public static void close() {
        context = null;
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static Context getContext() {
        return context;
    }
}
