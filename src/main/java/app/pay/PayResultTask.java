/*
 * Carries a callback and a result, which may be null, onto another thread's queue and calls
 * onResult there when run. PayManager posts it to the main handler.
 */
package app.pay;

import com.cyderen.webcontainer.plug.pay.BasePayResult;

public class PayResultTask implements Runnable {

    public final PayCallback callback;
    public final BasePayResult result;

    public PayResultTask(final PayCallback callback, final BasePayResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        //noinspection unchecked
        this.callback.onResult(this.result);
    }
}
