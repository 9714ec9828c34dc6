/*
 * Checks and converts colour strings written with a leading '#' or with a two-character 0x or ox
 * prefix, which is replaced by '#' before Color.parseColor handles the rest.
 */
package com.lornetec.live800lib.util;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorInt;

public class ColorUtils {

    /**
     * 判断是否是Color（"#" 或 "0x"/"ox" 开头）
     *
     * @param str 颜色字符串
     * @return 是否为合法颜色
     */
    public static boolean isColor(String str) {
        // Strings under three characters are rejected here, before substring(0, 2) is reached.
        if (TextUtils.isEmpty(str) || str.length() < 3) return false;
        if ('#' == str.charAt(0)) {
            try {
                Color.parseColor(str);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        if (!(str.substring(0, 2).equalsIgnoreCase("0x")
                || str.substring(0, 2).equalsIgnoreCase("ox"))) {
            return false;
        }
        try {
            Color.parseColor("#" + str.substring(2));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 根据Color字符串返回对应的Color
     *
     * @param color 颜色字符串
     * @return 颜色值
     */
    @ColorInt
    public static int toColor(String color) {
        // Expects a non-empty string already accepted by isColor, otherwise charAt or parseColor
        // throws; for example "0xFF0000" is parsed as "#FF0000".
        if ('#' == color.charAt(0)) {
            return Color.parseColor(color);
        } else {
            return Color.parseColor("#" + color.substring(2));
        }
    }
}
