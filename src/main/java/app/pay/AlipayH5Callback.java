/*
 * Implements the payment SDK's H5 pay callback; its constructor takes an activity and a WebView
 * but stores neither.
 */
package app.pay;

import android.app.Activity;
import android.webkit.WebView;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.util.H5PayResultModel;

public class AlipayH5Callback implements H5PayCallback {
    public AlipayH5Callback(final Activity activity, final WebView webView) {
    }

    @Override
    public void onPayResult(H5PayResultModel result) {
    }
}
