/*
 * Links a scan screen to the web page that asked for it: qrScan opens the capture activity and
 * holds the page's callback, and notifyScanResult answers that callback once and clears it. Only
 * one request is held at a time, so a second qrScan before a result replaces the first callback.
 */
package com.cyderen.webcontainer.util;

import android.content.Context;
import android.content.Intent;
import android.ebanma.windvane.jsbridge.WVCallBackContext;
import android.ebanma.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.cyderen.webcontainer.plug.qrScan.astool.ToolsCaptureActivity;

public class QrScanUtil {
    private static final String TAG = "qrScanUtil";

    private static WVCallBackContext mWVCallBackContext=null;

    public static void qrScan(Context mContext, WVCallBackContext wvCallBackContext) {
        if (mContext != null) {
            BmLog.d(TAG, "QrScan:");
            Intent intent = new Intent();
            try {
                intent.setClass(mContext, ToolsCaptureActivity.class);
                mContext.startActivity(intent);
                // Stored only after startActivity succeeds, so a launch failure leaves no callback
                // waiting.
                mWVCallBackContext = wvCallBackContext;
            } catch (Exception e) {
                BmLog.e(TAG, "Exception: " + e);
            }
        }
    }


    public static void notifyScanResult(String resultText,boolean useAlbum,boolean useDeviceInput) {
        if (mWVCallBackContext != null) {
            // The device-input choice wins over any scanned text; an empty text reports through
            // error, with the failure message as its result.
            if(useDeviceInput)
            {
                WVResult result = new WVResult("HY_SUCCESS");
                result.addData("clickButtonTitle", "inputDeviceNumber");
                mWVCallBackContext.success(result);
            }else
            {
                if (!TextUtils.isEmpty(resultText)) {
                    WVResult result = new WVResult("HY_SUCCESS");
                    result.addData("data", resultText);
                    mWVCallBackContext.success(result);
                } else {
                    WVResult result = new WVResult("HY_SUCCESS");
                    result.setResult("扫码失败");
                    //失败的情况下仍是success
                    mWVCallBackContext.error(result);
                }
            }

        }
        // Cleared unconditionally, so a repeated notification reaches no one.
        mWVCallBackContext = null;

    }

}
