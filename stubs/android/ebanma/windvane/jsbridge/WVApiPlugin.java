/*
 * Stand-in for the hybrid web container's JS API plugin (android.ebanma.windvane, not to be had): a page's
 * call OBJECT.action(params) reaches execute() of the plugin registered under OBJECT in WVPluginManager.
 */
package android.ebanma.windvane.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.ebanma.windvane.webview.WVWebView;

public abstract class WVApiPlugin {
    protected Context mContext;
    protected WVWebView mWebView;

    public void initialize(Context context, WVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /** Handles one call from the page; false when the action is not handled here. */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
