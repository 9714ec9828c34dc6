/*
 * Sends SDK log messages to Android's info log under a fixed tag, or shows them to the user as a
 * short toast on a given context. Only the two info-level methods write to the log, and the switch
 * they check is a constant, so isEnableLogger always reports true.
 */
package com.cyderen.topsdk.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

@SuppressWarnings("unused")
public class TopLogUtil {
    public static final String LOG_TAG = "Cyderen_TopSdkLog";
    private static final String LOG_SPLIT = "/";
    private static final boolean enableLogger = true;

    //无实际作用，日志开关固定开启
    public static void setEnableLogger(boolean enableLogger) {

    }

    public static boolean isEnableLogger() {
        return enableLogger;
    }

    public static void logT(Context context, String msg) {
        // Toast.show needs a thread with a Looper, normally the main thread, so calls from worker
        // threads must be posted there.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void logI(String msg) {
        Log.i(LOG_TAG, msg);
    }

    public static void logD(String msg) {

    }

    public static void logE(String msg) {

    }

    public static void logD(String tag, String msg) {

    }

    public static void logE(String tag, String msg) {

    }

    /**
     * The tag is prefixed, so tag "Net" logs under "Cyderen_TopSdkLog/Net".
     */
    public static void logI(String tag, String msg) {
        if (enableLogger) {
            Log.i(LOG_TAG + LOG_SPLIT + tag, msg);
        }
    }
}
