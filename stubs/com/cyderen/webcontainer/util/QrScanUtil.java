/*
 * TEMPORARY stand-in for the first commit's com.cyderen.webcontainer.util.QrScanUtil, which stays out of
 * the build until the [scan] issue compiles ToolsCaptureActivity; BridgeApiPlugin's scanCode needs the
 * class to compile. Until then a scan answers the page with an error. Delete this file when the real one
 * comes into the build.
 */
package com.cyderen.webcontainer.util;

import android.content.Context;
import android.ebanma.windvane.jsbridge.WVCallBackContext;

public class QrScanUtil {
    public static void qrScan(Context mContext, WVCallBackContext wvCallBackContext) {
        wvCallBackContext.error("scan not in the build yet");
    }
}
