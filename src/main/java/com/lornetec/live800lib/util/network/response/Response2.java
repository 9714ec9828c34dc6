package com.lornetec.live800lib.util.network.response;

/**
 * 请求结果：code 为 HTTP 状态码，未得到状态码时为 -1
 */
public class Response2 {
    private int code = -1;
    private Exception exception;
    private ResponseBody2 body;
    private ResponseHeaders headers;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public ResponseBody2 getBody() {
        return body;
    }

    public void setBody(ResponseBody2 body) {
        this.body = body;
    }

    public void setHeaders(ResponseHeaders headers) {
        this.headers = headers;
    }
}
