package messaging.hybrid.sdk.util;

import android.app.Application;
import android.content.Context;

/**
 * The name of the process this code runs in.
 */
public class ProcessNameUtil {
    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }
}
