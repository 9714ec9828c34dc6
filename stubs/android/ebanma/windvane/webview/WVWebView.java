/*
 * Stand-in for the hybrid web container's web view (android.ebanma.windvane): a WebView whose pages call
 * the registered JS API plugins through the JavaScript interface "__windvane__":
 * __windvane__.call(object, action, params, callbackId); the answer comes back to the page as
 * __windvane_callback(callbackId, success, result). a()/f() show and hide a loading view, b() goes back,
 * i() takes the error view away again. While it is in a window, the bridge's page events (JsEventDispatcher's
 * message type 3006, e.g. backClickEvent) go to the page as __windvane_event(name, params).
 */
package android.ebanma.windvane.webview;

import android.content.Context;
import android.ebanma.windvane.jsbridge.WVApiPlugin;
import android.ebanma.windvane.jsbridge.WVCallBackContext;
import android.ebanma.windvane.jsbridge.WVPluginEntryManager;
import android.ebanma.windvane.jsbridge.WVResult;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import messaging.bridge.core.event.JsEventDispatcher;
import messaging.bridge.core.event.JsEventListener;

import org.json.JSONObject;

public class WVWebView extends WebView {
    public WVPluginEntryManager o;
    private final WVUIModel uiModel = new WVUIModel(this);
    private final Handler main = new Handler(Looper.getMainLooper());

    public WVWebView(Context context) {
        this(context, null);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        o = new WVPluginEntryManager(context, this);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "__windvane__");
    }

    /** The page's side of the bridge: one call of action on the plugin registered as objectName. */
    public class Bridge {
        @JavascriptInterface
        public void call(String objectName, String action, String params, String callbackId) {
            main.post(() -> {
                WVCallBackContext callback = new WVCallBackContext(WVWebView.this, objectName, callbackId);
                WVApiPlugin plugin = o.getEntry(objectName);
                if (plugin == null || !plugin.execute(action, params, callback)) {
                    callback.error(new WVResult("HY_NO_HANDLER"));
                }
            });
        }
    }

    /** Sends a call's answer to the page, on the main thread. */
    public void answer(String callbackId, boolean success, String result) {
        String script = "__windvane_callback(" + JSONObject.quote(callbackId) + "," + success + "," + result + ")";
        main.post(() -> evaluateJavascript(script, null));
    }

    private final JsEventListener pageEvents = (msgType, name, params) -> {
        String script = "__windvane_event(" + JSONObject.quote(name) + "," + (params[0] == null ? "null" : params[0]) + ")";
        main.post(() -> evaluateJavascript(script, null));
        return null;
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        JsEventDispatcher.getInstance().register(pageEvents, 3006);
    }

    @Override
    protected void onDetachedFromWindow() {
        JsEventDispatcher.getInstance().unregister(pageEvents);
        super.onDetachedFromWindow();
    }

    public WVUIModel getWvUIModel() {
        return uiModel;
    }

    /** Shows the loading view. */
    public void a() {
        uiModel.showLoading();
    }

    /** Goes back in the page history. */
    public void b() {
        if (canGoBack()) {
            goBack();
        }
    }

    /** Hides the loading view. */
    public void f() {
        uiModel.a();
    }

    /** Takes the error view away before a reload. */
    public void i() {
        uiModel.hideError();
    }

    /** Loading and error views over the page. */
    public static class WVUIModel {
        private final WVWebView webView;
        private ProgressBar loadingView;
        private android.view.View errorView;

        WVUIModel(WVWebView webView) {
            this.webView = webView;
        }

        /** Sets the view shown when the page fails. */
        public void a(android.view.View view) {
            errorView = view;
        }

        /** Hides the loading view. */
        public void a() {
            if (loadingView != null) {
                webView.removeView(loadingView);
                loadingView = null;
            }
        }

        /** Shows the error view. */
        public void b() {
            if (errorView != null && errorView.getParent() == null) {
                webView.addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
            }
        }

        void showLoading() {
            if (loadingView == null) {
                loadingView = new ProgressBar(webView.getContext());
                webView.addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
            }
        }

        void hideError() {
            if (errorView != null && errorView.getParent() == webView) {
                webView.removeView(errorView);
            }
        }
    }
}
