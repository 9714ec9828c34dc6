/*
 * Wraps another IBmCallback so the native cashier's AliPayResult is forwarded unchanged on success
 * and failure, logging the result first; a null delegate turns both calls into no-ops.
 */
package com.cyderen.webcontainer;

import androidx.annotation.Nullable;

import com.cyderen.webcontainer.plug.pay.AliPayResult;
import com.cyderen.webcontainer.util.BmLog;

public class AliPayResultAdapter implements IBmCallback<AliPayResult> {

    public final IBmCallback delegate;
    public AliPayResultAdapter(IBmCallback complete) {
        delegate = complete;
    }

    @Override
    public void onFail(@Nullable Throwable tr) {
        if (delegate != null) {
            delegate.onFail(tr);
        }
    }

    @Override
    public void onSuccess(AliPayResult result) {
        // Logs before the null check, so result must be non-null even when no delegate is set.
        BmLog.d("BmWebContainer", "alipay result1:" + result.toJsonString());
        if (delegate != null) {
            BmLog.d("BmWebContainer", "alipay result code:" + result.getCode());
            delegate.onSuccess(result);
        }
    }
}
