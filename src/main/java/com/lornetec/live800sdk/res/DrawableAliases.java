package com.lornetec.live800sdk.res;

import com.lornetec.live800lib.util.ResourceUtils;

/**
 * 问题分组列表的资源 id，运行时按名称查找（驼峰字段名对应下划线资源名）
 */
public class DrawableAliases {
    public static int itemBackground = ResourceUtils.getResourceId("drawable", "item_background");
    public static int selectedItemBackground = ResourceUtils.getResourceId("drawable", "selected_item_background");
}
