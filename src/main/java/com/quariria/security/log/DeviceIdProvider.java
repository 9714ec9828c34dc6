package com.quariria.security.log;

import android.content.Context;
import android.provider.Settings;

/** The device id handed to the native engine: the app's ANDROID_ID. */
public final class DeviceIdProvider {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
