/*
 * Forwards a request's result or failure to an IBmCallback, posting each call through
 * MainHandlerUtil so it runs on the main thread instead of the thread the request finished on.
 */
package app.sdk.base.remote.api;

import com.cyderen.webcontainer.IBmCallback;
import com.cyderen.webcontainer.util.MainHandlerUtil;

/**
 * Hands a request's outcome to an IBmCallback on the main thread.
 */
public class BmCallbackAdapter {
    /**
     * When null, both methods do nothing and the outcome is dropped.
     */
    public final IBmCallback callback;

    public BmCallbackAdapter(IBmCallback callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void onSuccess(Object result) {
        if (callback != null) {
            MainHandlerUtil.post(() -> callback.onSuccess(result));
        }
    }

    public void onFail(Throwable e) {
        if (callback != null) {
            MainHandlerUtil.post(() -> callback.onFail(e));
        }
    }
}
