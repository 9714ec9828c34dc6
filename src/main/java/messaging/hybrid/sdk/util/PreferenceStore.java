package messaging.hybrid.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import messaging.hybrid.sdk.config.GlobalConfig;

/**
 * The hybrid SDK's stored settings: one preferences file by name, in the application set in GlobalConfig.
 * Before there is one, reads give the defaults (0, null) and writes are dropped.
 */
public class PreferenceStore {

    private static SharedPreferences file(String name) {
        return GlobalConfig.application == null ? null
                : GlobalConfig.application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static long getLong(String name, String key) {
        SharedPreferences prefs = file(name);
        return prefs == null ? 0L : prefs.getLong(key, 0L);
    }

    public static String getString(String name, String key) {
        SharedPreferences prefs = file(name);
        return prefs == null ? null : prefs.getString(key, null);
    }

    public static void putString(String name, String key, String value) {
        SharedPreferences prefs = file(name);
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public static void putLong(String name, String key, long value) {
        SharedPreferences prefs = file(name);
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }
}
