/*
 * Maps the H5 cashier page's activity result to a BasePayResult for the wrapped callback.
 * RESULT_OK with a payResult JSON extra whose code is 200 gives SUCCESS, and any other code gives
 * FAIL. A missing extra or a result other than RESULT_OK gives CANCEL. Failures are forwarded
 * unchanged.
 */
package com.cyderen.webcontainer;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.cyderen.webcontainer.bean.BMActiviyResult;
import com.cyderen.webcontainer.plug.pay.BasePayResult;
import com.cyderen.webcontainer.util.GsonUtil;

import org.json.JSONObject;

public class PayResultAdapter implements IBmCallback<BMActiviyResult> {

    public final IBmCallback delegate;
    public PayResultAdapter(IBmCallback callback) {
        delegate = callback;
    }

    @Override
    public void onFail(@Nullable Throwable tr) {
        if (delegate != null) {
            delegate.onFail(tr);
        }
    }

    @Override
    public void onSuccess(BMActiviyResult action) {
        try {
            if (delegate != null) {
                if (action.getResultCode() == Activity.RESULT_OK) {
                    Intent data = action.getData();
                    if (data != null && data.hasExtra("payResult")) {
                        String payResult = data.getStringExtra("payResult");
                        // Malformed JSON or a missing code throws JSONException, which the catch
                        // turns into onFail. getInt also accepts a numeric string, so
                        // {"code":"200"} gives SUCCESS, while {"code":500} gives FAIL.
                        JSONObject result = new JSONObject(payResult);
                        if (result != null && result.getInt("code") == 200) {
                            delegate.onSuccess(BasePayResult.SUCCESS);
                        } else {
                            delegate.onSuccess(BasePayResult.FAIL);
                        }
                    } else {
                        delegate.onSuccess(BasePayResult.CANCEL);
                    }
                } else {
                    delegate.onSuccess(BasePayResult.CANCEL);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onFail(e);
        }
    }
}
