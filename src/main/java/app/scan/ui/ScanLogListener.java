/*
 * Sends image-log warnings and errors to Android's Log with the tag prefixed by [scan]; debug
 * messages are not written to Log.
 */
package app.scan.ui;

import android.util.Log;

import scan.log.core.ImageLog;

public class ScanLogListener implements ImageLog.Printer {
    @Override
    public void debug(String tag, String message) {
        new StringBuilder().append("[scan]").append(tag);
    }

    @Override
    public void warn(String tag, String message) {
        Log.w("[scan]" + tag, message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e("[scan]" + tag, message);
    }
}
