/*
 * Tints a drawable after mutate, so other drawables loaded from the same resource keep their
 * color.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.util;

import android.graphics.drawable.Drawable;

public class DrawableCompatUtil {
    /**
     * 着色后的副本
     */
    public static Drawable tintColor(Drawable drawable, int color) {
        Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        return tinted;
    }
}
