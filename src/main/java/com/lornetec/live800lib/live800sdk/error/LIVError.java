/*
 * Immutable error value carrying a string code and a message. createError turns one of the SDK's
 * numeric codes into a fixed English message, e.g. 105 becomes code "105" with "data format
 * error", and any other number gets "unknown error". createServiceResponseError keeps a server's
 * code and message as given, and toString joins the two with one space.
 */
package com.lornetec.live800lib.live800sdk.error;

/**
 * SDK 错误：101 网络或会话，105 数据格式，106 消息或访客信息无效；服务端错误带服务端的 code
 */
public class LIVError {
    private final String code;
    private final String message;

    private LIVError(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public static LIVError createError(int code) {
        String message;
        switch (code) {
            case 101:
                message = "network error";
                break;
            case 105:
                message = "data format error";
                break;
            case 106:
                message = "invalid message or user info";
                break;
            default:
                message = "unknown error";
                break;
        }
        return new LIVError(String.valueOf(code), message);
    }

    public static LIVError createServiceResponseError(String code, String message) {
        return new LIVError(code, message);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
