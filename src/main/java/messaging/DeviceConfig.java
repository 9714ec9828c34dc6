/*
 * Persists a debug-log toggle in private shared preferences; isShowLog reports false until
 * setShowLog has loaded the preferences in this process.
 */
package messaging;

import android.content.Context;
import android.content.SharedPreferences;

public final class DeviceConfig {
    public static SharedPreferences preferences;

    public static boolean isShowLog() {
        return preferences != null && preferences.getBoolean("show_log", false);
    }

    public static void setShowLog(Context context, boolean shouldShow) {
        if (preferences == null)
            preferences = context.getSharedPreferences("sp_config_device", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("show_log", shouldShow).apply();
    }
}
