/*
 * Eager singleton holding shared display values: robotName starts empty and backIcon is null until
 * a caller sets it.
 */
package com.lornetec.live800lib.core;

import android.graphics.drawable.Drawable;

/**
 * 会话页面共用的展示信息：机器人名称与返回图标
 */
public class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    public String robotName = "";
    public Drawable backIcon;

    public static AppContext getInstance() {
        return INSTANCE;
    }
}
