/*
 * Routes tagged messages at verbose, debug and info levels through one private write step, which
 * drops them unless logEnabled is set and a logger is present. The logger defaults to logcat.
 */
package messaging.hybrid.sdk.util;

import android.ebanma.windvane.util.log.ILog;

import messaging.hybrid.sdk.util.log.LogcatLogger;

/**
 * Log of the hybrid SDK: messages go to logger under prefix + tag while logEnabled.
 */
public class WVLog {
    public static boolean logEnabled;
    public static ILog logger = new LogcatLogger();
    public static String prefix = "";

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * With null or no arguments the format comes back unchanged, so a message holding a literal %
     * passes through without String.format.
     */
    public static String format(String format, Object[] args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void verbose(String tag, String message) {
        write(ILog.LogLevelEnum.VERBOSE, tag, message);
    }

    public static void debug(String tag, String message) {
        write(ILog.LogLevelEnum.DEBUG, tag, message);
    }

    public static void info(String tag, String message) {
        write(ILog.LogLevelEnum.INFO, tag, message);
    }

    private static void write(ILog.LogLevelEnum level, String tag, String message) {
        if (isLogEnabled() && logger != null) {
            logger.log(level.getLogLevel(), prefix + tag, message);
        }
    }
}
