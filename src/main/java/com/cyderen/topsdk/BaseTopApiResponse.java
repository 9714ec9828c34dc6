/*
 * Base for typed response bodies parsed by fastjson, holding the common fields mapped from the
 * JSON names in the annotations, while subclasses add their own data. BaseTopApiClient.request
 * treats a response as failed exactly when error_response is present.
 */
package com.cyderen.topsdk;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public abstract class BaseTopApiResponse<T> implements Serializable{

    @JSONField(name = "error_response")
    public ErrorResponse errorResponse;

    @JSONField(name = "msg")
    public String msg;

    @JSONField(name = "request_id")
    public String requestId;

    @JSONField(name = "sub_code")
    public String subCode;

    @JSONField(name = "sub_msg")
    public String subMsg;

    /**
     * Integer, so it stays null when the body has no code.
     */
    @JSONField(name = "code")
    public Integer topCode;

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public String getMsg() {
        return msg;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }

    public Integer getTopCode() {
        return topCode;
    }

    /**
     * code, sub_code and msg play no part here; a body carrying only code and msg still counts as
     * success.
     */
    public boolean isSuccess() {
        return errorResponse == null;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public void setSubMsg(String subMsg) {
        this.subMsg = subMsg;
    }

    public void setTopCode(Integer topCode) {
        this.topCode = topCode;
    }
}
