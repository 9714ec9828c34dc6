package com.quariria.key.components.implementation.http.response;

/**
 * A key-server answer: the JSON of its data.
 */
public class SimpleResponse {
    private final String clearJson;

    public SimpleResponse(String clearJson) {
        this.clearJson = clearJson;
    }

    public String getClearJson() {
        return clearJson;
    }
}
