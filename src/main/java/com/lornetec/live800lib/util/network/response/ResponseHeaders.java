package com.lornetec.live800lib.util.network.response;

import java.util.List;
import java.util.Map;

/**
 * 响应头：完整的多值表与单值表
 */
public class ResponseHeaders {
    private Map<String, List<String>> headerFields;
    private Map<String, String> headers;

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
