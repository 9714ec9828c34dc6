/*
 * Wraps the map from Alipay's pay call, keeping its three raw strings. resultStatus is mapped onto
 * BasePayResult's codes, and memo becomes the message. toJsonString rebuilds the raw fields as
 * JSON, which toString also uses.
 */
package com.cyderen.webcontainer.plug.pay;

import org.json.JSONObject;

import java.util.Map;

/**
 * 支付宝支付结果(resultStatus, result, memo)；resultStatus 9000 为成功，6001 为用户取消，其余为失败
 */
public class AliPayResult extends BasePayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public AliPayResult(Map<String, String> payResult) {
        // A null map gives three nulls, which end up with FAIL's code.
        this(payResult == null ? null : payResult.get("resultStatus"),
                payResult == null ? null : payResult.get("result"),
                payResult == null ? null : payResult.get("memo"));
    }

    private AliPayResult(String resultStatus, String result, String memo) {
        // Example: resultStatus "9000" gives code 200, "6001" gives -2, and "4000" or null gives
        // -1. The message is always memo, not the shared constants' text.
        super("9000".equals(resultStatus) ? SUCCESS.code : "6001".equals(resultStatus) ? CANCEL.code : FAIL.code, memo);
        this.resultStatus = resultStatus;
        this.result = result;
        this.memo = memo;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        // org.json's put declares JSONException, and putting a null removes the key, so absent
        // fields are left out of the JSON.
        try {
            json.put("resultStatus", resultStatus);
            json.put("result", result);
            json.put("memo", memo);
        } catch (Exception ignored) {
        }
        return json.toString();
    }

    @Override
    public String toString() {
        return "AliPayResult" + toJsonString();
    }
}
