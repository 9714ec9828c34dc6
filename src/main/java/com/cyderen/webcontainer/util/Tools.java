/*
 * Static helpers for Android screens and emptiness checks: the status bar height read from the
 * platform's dimension resource, whether an activity can still be used, and a type-aware empty
 * test.
 */
package com.cyderen.webcontainer.util;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class Tools {

    /**
     * 状态栏高度(px)，取系统的status_bar_height，没有时为0
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such resource, which the next line
        // turns into a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isActivityActive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * null、空字符串、空集合、空Map和空数组为空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        // Reached only for non-null objects that are not strings, collections or maps; such an
        // object is empty only if it is a zero-length array, e.g. new int[0] gives true and new
        // int[3] gives false.
        return obj.getClass().isArray() && Array.getLength(obj) == 0;
    }
}
