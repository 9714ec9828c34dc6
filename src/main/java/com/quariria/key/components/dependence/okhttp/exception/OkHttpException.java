package com.quariria.key.components.dependence.okhttp.exception;

/**
 * A key-server request that failed: the server's code, or -1 when the server was not reached.
 */
public class OkHttpException extends Exception {
    private final int code;

    public OkHttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "OkHttpException{code=" + code + ", msg=" + getMessage() + "}";
    }
}
