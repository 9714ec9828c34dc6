package com.quariria.key.exception;

/**
 * An SDK failure with its numeric code, such as 1010 when the SDK is not initialised or 3000 for a
 * rejected argument.
 */
public class QuaririaException extends Exception {

    public int errorCode;
    public String errorMsg;

    public QuaririaException(int errorCode) {
        this(errorCode, errorCode == 1010 ? "SDK not initialised" : "SDK error " + errorCode);
    }

    public QuaririaException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "QuaririaException{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
