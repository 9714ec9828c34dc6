/*
 * Each setter writes one key of the private preferences file quariria_alive with apply, so the
 * write completes in the background and a later call overwrites the earlier value.
 */
package com.quariria.vck.alive;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the title and id of the keep-alive service's notification. */
public class AliveKeeper {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("quariria_alive", Context.MODE_PRIVATE);
    }

    public static void configAliveNotificationTitle(Context context, String title) {
        preferences(context).edit().putString("notification_title", title).apply();
    }

    public static void configAliveNotificationId(Context context, int id) {
        preferences(context).edit().putInt("notification_id", id).apply();
    }
}
