/*
 * Posts runnables to the main thread through one Handler, created on first use and reused
 * afterwards; post is a zero-delay postDelayed.
 */
package com.cyderen.webcontainer.util;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerUtil {
    public static Handler handler;

    public static void post(Runnable run) {
        postDelayed(run, 0);
    }

    public static void postDelayed(Runnable run, long delay) {
        if (null == handler) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(run, delay);
    }

}
