/*
 * Carries the four fields of the gateway's error_response. OkCallbackAdapter fills it through
 * fastjson's getObject and hands it to a TopException.
 */
package com.cyderen.topsdk;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * The gateway's error_response: code, msg, sub_code, sub_msg.
 */
public class ErrorResponse implements Serializable {

    /**
     * JSONField names tie each field to its gateway key, so sub_code and sub_msg land in subCode
     * and subMsg.
     */
    @JSONField(name = "code")
    public String code;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "sub_code")
    public String subCode;

    @JSONField(name = "sub_msg")
    public String subMsg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    @Override
    public String toString() {
        // Prints all four values for logs; absent ones appear as the text null inside the quotes.
        return "ErrorResponse{code='" + code + "', msg='" + msg + "', sub_code='" + subCode + "', sub_msg='" + subMsg + "'}";
    }
}
