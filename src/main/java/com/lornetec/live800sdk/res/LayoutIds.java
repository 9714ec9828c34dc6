package com.lornetec.live800sdk.res;

import com.lornetec.live800lib.util.ResourceUtils;

/**
 * 问题分组列表的资源 id，运行时按名称查找（驼峰字段名对应下划线资源名）
 */
public class LayoutIds {
    public static int questionItemLayout = ResourceUtils.getResourceId("layout", "question_item_layout");
    public static int titleItemLayout = ResourceUtils.getResourceId("layout", "title_item_layout");
}
