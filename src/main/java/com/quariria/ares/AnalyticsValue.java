package com.quariria.ares;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one analytics event, in the order they were put.
 */
public class AnalyticsValue {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public AnalyticsValue put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
