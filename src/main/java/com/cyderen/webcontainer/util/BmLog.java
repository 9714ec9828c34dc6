package com.cyderen.webcontainer.util;

import android.ebanma.windvane.util.log.ILog;

import messaging.windvane.base.util.WVLog;
import messaging.windvane.base.util.log.LogWriter;

/**
 * hybrid日志
 *
 *
 */
public class BmLog {

    static {
        // Runs once when BmLog is first used: sets the WVLog prefix and turns logging on until
        // openLog(false).
        WVLog.prefix = "Cyderen_";
        WVLog.enabled = true;
    }

    /**
     * verbose 日志
     *
     * @param tag    业务tag
     * @param format 格式
     * @param args   参数
     */
    public static void v(String tag, String format, Object... args) {
        boolean verboseEnabled;
        if (WVLog.isLogOpen()) {
            ILog.LogLevelEnum.VERBOSE.getLogLevel();
            verboseEnabled = true;
        } else {
            verboseEnabled = false;
        }
        if (verboseEnabled) {
            ILog logImpl = WVLog.logImpl;
            if (logImpl != null) {
                String prefixedTag = WVLog.prefix + tag;
                String message = WVLog.formatMessage(format, args);
                LogWriter writer = (LogWriter) logImpl;
            }
        }
    }

    /**
     * debug 日志
     *
     * @param tag    业务tag
     * @param format 格式
     * @param args   参数
     */
    public static void d(String tag, String format, Object... args) {
        // d, i, w and e pass tag, format and args unchanged to WVLog.
        WVLog.debug(tag, format, args);
    }

    /**
     * info 日志
     *
     * @param tag    业务tag
     * @param format 格式
     * @param args   参数
     */
    public static void i(String tag, String format, Object... args) {
        WVLog.info(tag, format, args);
    }

    /**
     * warn 日志
     *
     * @param tag    业务tag
     * @param format 格式
     * @param args   参数
     */
    public static void w(String tag, String format, Object... args) {
        WVLog.warn(tag, format, args);
    }

    /**
     * error 日志
     *
     * @param tag    业务tag
     * @param format 格式
     * @param args   参数
     */
    public static void e(String tag, String format, Object... args) {
        WVLog.error(tag, format, args);
    }

    /**
     * Changes WVLog.enabled, a static field shared by every WVLog user, not only BmLog.
     */
    public static void openLog(boolean open) {
        WVLog.enabled = open;
    }
}
