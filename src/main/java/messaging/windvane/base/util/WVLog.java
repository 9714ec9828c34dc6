package messaging.windvane.base.util;

import android.ebanma.windvane.util.log.ILog;

import messaging.windvane.base.util.log.LogWriter;

/**
 * Log of the web container: messages go to logImpl under prefix + tag while enabled. A message with no
 * arguments is written as it is; with arguments it is a format string.
 */
public class WVLog {
    public static String prefix = "";
    public static boolean enabled;
    public static ILog logImpl = new LogWriter();

    public static boolean isLogOpen() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static String formatMessage(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        write(ILog.LogLevelEnum.DEBUG, tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        write(ILog.LogLevelEnum.INFO, tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        write(ILog.LogLevelEnum.WARN, tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        write(ILog.LogLevelEnum.ERROR, tag, format, args);
    }

    private static void write(ILog.LogLevelEnum level, String tag, String format, Object... args) {
        if (isLogOpen() && logImpl != null) {
            logImpl.log(level.getLogLevel(), prefix + tag, formatMessage(format, args));
        }
    }
}
