/*
 * Stand-in for the hybrid web container's callback of one JS API call (android.ebanma.windvane): its
 * answer goes back to the page that made the call. The plugin's object name is a field of this class
 * itself (objectname), as BridgeApiPlugin reads it by reflection.
 */
package android.ebanma.windvane.jsbridge;

import android.ebanma.windvane.webview.WVWebView;

public class WVCallBackContext {
    private final String objectname;
    private final WVWebView webView;
    private final String callbackId;

    public WVCallBackContext(WVWebView webView, String objectname, String callbackId) {
        this.webView = webView;
        this.objectname = objectname;
        this.callbackId = callbackId;
    }

    public void success() {
        success(new WVResult("HY_SUCCESS"));
    }

    public void success(WVResult result) {
        webView.answer(callbackId, true, result.toJsonString());
    }

    public void error() {
        error(new WVResult("HY_FAILED"));
    }

    public void error(String message) {
        WVResult result = new WVResult("HY_FAILED");
        result.addData("msg", message);
        error(result);
    }

    public void error(WVResult result) {
        webView.answer(callbackId, false, result.toJsonString());
    }
}
