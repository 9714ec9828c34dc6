package messaging.windvane.base.util.log;

import android.ebanma.windvane.util.log.ILog;
import android.util.Log;

/**
 * Writes the web container's log to logcat.
 */
public class LogWriter implements ILog {
    @Override
    public void log(int level, String tag, String message) {
        Log.println(level, tag, String.valueOf(message));
    }
}
