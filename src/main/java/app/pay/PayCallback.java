/*
 * Receives the result of a payment attempt, typed by its result class.
 */
package app.pay;

import com.cyderen.webcontainer.plug.pay.BasePayResult;

public interface PayCallback<T extends BasePayResult> {
    void onResult(T result);
}
