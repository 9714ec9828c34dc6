package com.lornetec.live800lib.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UrlParams {
    /**
     * 解析 Url 的 Query 参数，键全部转为小写。
     *
     * @param url 查询的URL地址。
     * @return Url 的 Query 参数键值对。
     */
    public static Map<String, String> parseQuery(String url) {
        return parseQueryLowerKeys(url, true);
    }

    /**
     * 解析 Url 的 Query 参数。
     *
     * @param url            查询的URL地址。
     * @param isToLowerCase Url 的 Query 参数键是否转为小写。
     * @return Url 的 Query 参数键值对。
     */
    public static Map<String, String> parseQueryLowerKeys(String url, boolean isToLowerCase) {
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("url is null");
        }

        Map<String, String> params = new HashMap<>();

        String query = extractQuery(url);

        if (query == null) {
            return params;
        }

        String[] parameters = query.split("[&]");

        for (String parameter : parameters) {
            String[] keyValuePair = parameter.split("[=]");

            String key = keyValuePair[0];

            if (isToLowerCase) {
                key = key.toLowerCase(Locale.US);
            }

            String value = "";

            if (keyValuePair.length > 1) {
                value = keyValuePair[1];
            } else if ("".equals(key)) {
                continue;
            }

            params.put(key, value);
        }

        return params;
    }

    /**
     * 提取 url 中 "?" 之后的查询参数部分。
     *
     * @param url URL地址。
     * @return url 请求参数部分，没有时为 null。
     */
    public static String extractQuery(String url) {
        url = url.trim();
        String[] pairs = url.split("[?]", 2);
        String query = (pairs.length > 1) ? pairs[1].split("#", 2)[0] : "";
        return ((url.length() > 1) && (query.length() > 0)) ? query : null;
    }
}
