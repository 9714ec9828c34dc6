package com.lornetec.live800sdk.res;

import com.lornetec.live800lib.util.ResourceUtils;

/**
 * 问题分组列表的资源 id，运行时按名称查找（驼峰字段名对应下划线资源名）
 */
public class ViewIds {
    public static int questionItemLayout = ResourceUtils.getResourceId("id", "question_item_layout");
    public static int groupNameTextView = ResourceUtils.getResourceId("id", "group_name_text_view");
    public static int checkIconView = ResourceUtils.getResourceId("id", "check_icon_view");
    public static int titleTextView = ResourceUtils.getResourceId("id", "title_text_view");
}
