/*
 * Forwards error lines to LogUtils, so they appear only when logging is enabled.
 */
package com.quariria.key.util;

import com.quariria.key.components.implementation.log.LogUtils;

public class DLog {
    public static void e(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
