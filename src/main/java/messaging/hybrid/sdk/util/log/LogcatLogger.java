package messaging.hybrid.sdk.util.log;

import android.ebanma.windvane.util.log.ILog;
import android.util.Log;

/**
 * Writes the hybrid SDK's log to logcat.
 */
public class LogcatLogger implements ILog {
    @Override
    public void log(int level, String tag, String message) {
        Log.println(level, tag, String.valueOf(message));
    }
}
