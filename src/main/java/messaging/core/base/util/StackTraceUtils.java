/*
 * Gives a throwable's stack trace as text through android.util.Log.
 */
package messaging.core.base.util;

import android.util.Log;

public class StackTraceUtils {
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
