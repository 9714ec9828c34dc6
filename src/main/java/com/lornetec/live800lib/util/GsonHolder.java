package com.lornetec.live800lib.util;

import com.google.gson.Gson;

/**
 * <code>GsonHolder</code> holds a shared Gson instance.
 */
public class GsonHolder {
    /**
     * Gson instances are thread-safe, so this one is shared without locking.
     */
    public static final Gson gson = new Gson();
    public static Gson getGson() {
        return gson;
    }
}
