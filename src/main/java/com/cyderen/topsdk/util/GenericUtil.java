package com.cyderen.topsdk.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericUtil {

    /**
     * The type argument that the class (a callback subclass) gives its generic superclass or interface,
     * e.g. BaseChargeApiResponse&lt;Bean&gt; for a TopApiCallback&lt;BaseChargeApiResponse&lt;Bean&gt;&gt;; Object when it gives none.
     */
    public static Type getType(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getGenericSuperclass() instanceof ParameterizedType) {
                return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
            }
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        return Object.class;
    }
}
