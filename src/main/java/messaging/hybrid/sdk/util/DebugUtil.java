/*
 * Reports a debug build by reading the debuggable flag of the application stored in GlobalConfig.
 */
package messaging.hybrid.sdk.util;

import android.content.pm.ApplicationInfo;

import messaging.hybrid.sdk.config.GlobalConfig;

/**
 * Whether the application is a debug build.
 */
public class DebugUtil {
    public static boolean isDebug() {
        // Before GlobalConfig.application is set, the answer is false.
        return GlobalConfig.application != null
                && (GlobalConfig.application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
