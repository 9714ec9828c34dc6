/* Stand-in for the mPaaS scan service's logger (not served): hands each line to the registered BqcLogger, else to Logcat. */
package com.alipay.mobile.bqcscanservice;

import android.util.Log;

/**
 * Sends d and e lines to the registered BqcLogger, joined into the builder it lends, or to Logcat
 * when none is registered; the logger is one static shared slot.
 */
public class MPaasLogger {

    public interface BqcLogger {
        void d(String tag, StringBuilder msg);

        void e(String tag, StringBuilder msg);

        void e(String tag, StringBuilder msg, Throwable e);

        void i(String tag, StringBuilder msg);

        void v(String tag, StringBuilder msg);

        void w(String tag, StringBuilder msg);

        boolean checkStringBuilderValid(StringBuilder stringBuilder);

        StringBuilder getLocalStringBuilder();

        boolean isAppInside();

        boolean isDebuggable();
    }

    static volatile BqcLogger logger;

    public static void registerBqcLogger(BqcLogger bqcLogger) {
        logger = bqcLogger;
    }

    public static void unRegisterBqcLogger() {
        logger = null;
    }

    public static void d(String tag, Object[] parts) {
        BqcLogger l = logger;
        if (l != null) {
            l.d(tag, join(l, parts));
        } else {
            Log.d(tag, join(null, parts).toString());
        }
    }

    public static void e(String tag, Object[] parts) {
        e(tag, parts, null);
    }

    public static void e(String tag, Object[] parts, Throwable e) {
        BqcLogger l = logger;
        if (l == null) {
            Log.e(tag, join(null, parts).toString(), e);
        } else if (e == null) {
            l.e(tag, join(l, parts));
        } else {
            l.e(tag, join(l, parts), e);
        }
    }

    static StringBuilder join(BqcLogger l, Object[] parts) {
        StringBuilder sb = l == null ? new StringBuilder() : l.getLocalStringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }
}
