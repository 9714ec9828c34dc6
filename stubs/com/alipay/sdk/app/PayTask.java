/*
 * Stand-in for the Alipay pay SDK (com.alipay.sdk, a billing service that can't be had here). It never
 * takes money: every payment answers unpaid, resultStatus 6001 (the user left the cashier), unless a
 * test's own call has set another answer with setTestResult. H5 pay URLs (hosts under alipay.com) are
 * recognised and answered the same way.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> testResult;
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the answer of the next payments; null goes back to unpaid. */
    public static void setTestResult(Map<String, String> result) {
        testResult = result;
    }

    /** Blocks like the real SDK and answers {resultStatus, result, memo}. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        if (testResult != null) {
            return new HashMap<>(testResult);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消 (" + EnvUtils.env + ")");
        return result;
    }

    /** True when url is an Alipay H5 pay page; its result then goes to callback on another thread. */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        String host = Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        new Thread(() -> {
            Map<String, String> result = payV2(url, showLoading);
            callback.onPayResult(new H5PayResultModel(result.get("resultStatus"), ""));
        }).start();
        return true;
    }
}
