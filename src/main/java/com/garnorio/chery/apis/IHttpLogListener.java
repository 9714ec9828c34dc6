/*
 * Hook that receives a request's URL, its parameter map and its header map.
 */
package com.garnorio.chery.apis;

import java.util.Map;

public interface IHttpLogListener {
    void request(String url, Map<String, Object> params, Map<String, Object> headers);
}
