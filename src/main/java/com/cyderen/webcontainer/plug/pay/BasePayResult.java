/*
 * A pay outcome as an int code and a message. SUCCESS (200), FAIL (-1) and CANCEL (-2) are shared
 * instances whose codes subclasses such as AliPayResult reuse while passing their own message.
 */
package com.cyderen.webcontainer.plug.pay;

/**
 * 支付结果：code 200 成功
 */
public class BasePayResult {
    public static final BasePayResult SUCCESS = new BasePayResult(200, "success");
    public static final BasePayResult FAIL = new BasePayResult(-1, "fail");
    public static final BasePayResult CANCEL = new BasePayResult(-2, "cancel");

    protected final int code;
    protected final String message;

    public BasePayResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BasePayResult{code=" + code + ", message=" + message + "}";
    }
}
