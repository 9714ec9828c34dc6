package ext.scan.support;

import android.util.Log;

/**
 * Log of the image and scan helpers, to logcat.
 */
public class ImageLog {
    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
