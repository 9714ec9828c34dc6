/*
 * Checks the layout direction of a locale, and adds direction marks so that text lines read left
 * to right under an RTL locale.
 */
package com.lornetec.live800lib.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * A set of RTL utils methods.
 */
public class RtlUtils {

    /**
     * 根据资源配置中的 Locale 判断是否为 RTL 布局
     * @param resources app资源集合
     */
    public static boolean isRtlLayout(Resources resources) {
        Locale locale = resources.getConfiguration().locale;
        int direction = TextUtils.getLayoutDirectionFromLocale(locale);
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 在RTL Layout模式下，强制左显示
     * @param content 内容文字
     * @return 逐行添加左标志（LRM）后的文字
     */
    public static String wrapLinesForRtl(String content) {
        if (content == null) {
            return null;
        }

        // Uses the default locale, not the resource configuration that isRtlLayout reads, so the
        // two methods can disagree.
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_LTR) {
            return content;
        }

        final char LRM = '\u200E';

        StringBuilder builder = new StringBuilder();
        int lastPos = 0;
        int pos = content.indexOf('\n', lastPos);
        // Appends a left-to-right mark before each newline and at the end, so "ab\ncd" becomes
        // "ab", LRM, newline, "cd", LRM.
        while (pos >= 0) {
            builder.append(content.substring(lastPos, pos));
            builder.append(LRM);
            builder.append('\n');
            lastPos = pos + 1;
            pos = content.indexOf('\n', lastPos);
        }

        builder.append(content.substring(lastPos));
        builder.append(LRM);

        return builder.toString();
    }
}
