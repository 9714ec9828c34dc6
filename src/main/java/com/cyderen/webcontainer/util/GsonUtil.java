/*
 * Thin wrappers over one shared Gson instance that turn empty input into a fixed result instead of
 * calling Gson: null when reading, an empty string when writing, an empty list for toList.
 */
package com.cyderen.webcontainer.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * json工具类
 */
public class GsonUtil {

    private static final Gson mGson = new Gson();

    /**
     * fromJson
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        // Emptiness is whatever Tools.isEmpty reports; malformed non-empty JSON still reaches
        // Gson, and its exception propagates to the caller.
        if (Tools.isEmpty(json)) {
            return null;
        } else {
            return mGson.fromJson(json, typeOfT);
        }
    }

    /**
     * toJson
     */
    public static String toJson(Object src) {
        if (Tools.isEmpty(src)) {
            return "";
        } else {
            return mGson.toJson(src);
        }
    }

    public static <T> T fromJson(String json, Class<T> tClass) {
        if (Tools.isEmpty(json)) {
            return null;
        } else {
            return mGson.fromJson(json, tClass);
        }
    }

    public static String toJson(Object src, Type typeOfSrc) {
        if (Tools.isEmpty(src)) {
            return "";
        } else {
            return mGson.toJson(src, typeOfSrc);
        }
    }

    /**
     * json 转list
     *
     * @param json
     * @param tClass
     * @param <T>
     * @return
     */
    public static <T> List<T> toList(String json, Class<T> tClass) {
        // Unlike the other methods, this never returns null.
        if (Tools.isEmpty(json)) {
            return new ArrayList<T>();
        } else {
            List<T> resultList = new ArrayList<>();
            try {
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                // Input that is not a JSON array throws here and, being caught below, yields an
                // empty list. An element that fails to convert stops the loop, so only the
                // elements before it are returned; for example, an array of 1, "x", 3 read as
                // Integer returns just 1.
                JsonArray array = parser.parse(json).getAsJsonArray();
                for (final JsonElement elem : array) {
                    resultList.add(gson.fromJson(elem, tClass));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultList;
        }
    }
}
