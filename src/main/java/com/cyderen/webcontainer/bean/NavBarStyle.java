/*
 * Integer fields are nullable so they can stay unset; hide is a primitive, so it always carries a
 * value, false by default.
 */
package com.cyderen.webcontainer.bean;

/**
 * 导航栏样式；为null的字段不改变导航栏
 */
public class NavBarStyle {
    public boolean hide;
    public Integer titleTextSize;
    public Integer titleTextColor;
    public Integer leftIconMarginLeft;
    public Integer leftIconResId;
    public Integer leftIconColor;
    public Integer leftIconHeight;
    public Integer leftIconWidth;
    public Integer navBarHeight;
    public Integer navBarBgColor;
}
