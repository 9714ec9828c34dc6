package com.lornetec.live800sdk;

import com.lornetec.live800lib.util.ResourceUtils;

/**
 * SDK 的资源 id，运行时按名称查找：字段名的驼峰写法对应资源名的下划线写法
 */
public class ResourceIds {

    public static class layout {
        public static int dialog_evaluate = ResourceUtils.getResourceId("layout", "dialog_evaluate");
        public static int flowlayout = ResourceUtils.getResourceId("layout", "flowlayout");
    }

    public static class id {
        public static int ratingIcon0 = ResourceUtils.getResourceId("id", "rating_icon0");
        public static int ratingIcon1 = ResourceUtils.getResourceId("id", "rating_icon1");
        public static int ratingIcon2 = ResourceUtils.getResourceId("id", "rating_icon2");
        public static int ratingIcon3 = ResourceUtils.getResourceId("id", "rating_icon3");
        public static int ratingIcon4 = ResourceUtils.getResourceId("id", "rating_icon4");
        public static int editText = ResourceUtils.getResourceId("id", "edit_text");
        public static int hintText = ResourceUtils.getResourceId("id", "hint_text");
        public static int view28 = ResourceUtils.getResourceId("id", "view28");
        public static int relativeLayout = ResourceUtils.getResourceId("id", "relative_layout");
        public static int labelContainer = ResourceUtils.getResourceId("id", "label_container");
    }

    public static class drawable {
        public static int ic_praise0 = ResourceUtils.getResourceId("drawable", "ic_praise0");
        public static int ic_praise1 = ResourceUtils.getResourceId("drawable", "ic_praise1");
        public static int ic_praise2 = ResourceUtils.getResourceId("drawable", "ic_praise2");
        public static int ic_praise3 = ResourceUtils.getResourceId("drawable", "ic_praise3");
        public static int ic_praise4 = ResourceUtils.getResourceId("drawable", "ic_praise4");
        public static int ic_praiseselected = ResourceUtils.getResourceId("drawable", "ic_praiseselected");
        public static int ic_praiseselected1 = ResourceUtils.getResourceId("drawable", "ic_praiseselected1");
        public static int ic_praiseselected2 = ResourceUtils.getResourceId("drawable", "ic_praiseselected2");
        public static int ic_praiseselected3 = ResourceUtils.getResourceId("drawable", "ic_praiseselected3");
        public static int ic_praiseselected4 = ResourceUtils.getResourceId("drawable", "ic_praiseselected4");
        public static int shape_chat_label_bg = ResourceUtils.getResourceId("drawable", "shape_chat_label_bg");
    }

    public static class style {
        public static int MyDialog1 = ResourceUtils.getResourceId("style", "MyDialog1");
    }

    public static class StringResourceIds {
        public static int requestFailed = ResourceUtils.getResourceId("string", "request_failed");
        public static int talkToAgent = ResourceUtils.getResourceId("string", "talk_to_agent");
        public static int questionDefaultGroup = ResourceUtils.getResourceId("string", "question_default_group");
        public static int questionUnavailable = ResourceUtils.getResourceId("string", "question_unavailable");
        public static int visitorCollectionTitle = ResourceUtils.getResourceId("string", "visitor_collection_title");
        public static int visitorCollectionSubmit = ResourceUtils.getResourceId("string", "visitor_collection_submit");
        public static int live800sdk_error = ResourceUtils.getResourceId("string", "live800sdk_error");
        public static int stringId90 = ResourceUtils.getResourceId("string", "string_id90");
    }

    public static class LayoutIds {
        public static int activityVisitorCollection = ResourceUtils.getResourceId("layout", "activity_visitor_collection");
        public static int itemQuestion = ResourceUtils.getResourceId("layout", "item_question");
        public static int itemQuestionDropDown = ResourceUtils.getResourceId("layout", "item_question_drop_down");
        public static int toast_form_error = ResourceUtils.getResourceId("layout", "toast_form_error");
        public static int layout28 = ResourceUtils.getResourceId("layout", "layout28");
    }

    public static class ViewIds {
        public static int visitorCollectionActionbar = ResourceUtils.getResourceId("id", "visitor_collection_actionbar");
        public static int visitorCollectionList = ResourceUtils.getResourceId("id", "visitor_collection_list");
        public static int visitorCollectionSubmit = ResourceUtils.getResourceId("id", "visitor_collection_submit");
        public static int questionText = ResourceUtils.getResourceId("id", "question_text");
        public static int questionDropDownText = ResourceUtils.getResourceId("id", "question_drop_down_text");
        public static int error_text = ResourceUtils.getResourceId("id", "error_text");
        public static int view126 = ResourceUtils.getResourceId("id", "view126");
    }

    public static class AnimIds {
        public static int animSlot15 = ResourceUtils.getResourceId("anim", "anim_slot15");
    }

    public static class ColorIds {
        public static int colorSlot83 = ResourceUtils.getResourceId("color", "color_slot83");
    }

    public static class DimenRefs {
        public static int dimenRes095 = ResourceUtils.getResourceId("dimen", "dimen_res095");
    }

    public static class DrawableAliases {
        public static int drawableRes21 = ResourceUtils.getResourceId("drawable", "drawable_res21");
    }

    public static class DrawableResources {
        public static int drawableRes1 = ResourceUtils.getResourceId("drawable", "drawable_res1");
    }

    public static class Style {
        public static int styleId3 = ResourceUtils.getResourceId("style", "style_id3");
    }

    public static class Styleable {
        public static int styleableAttr67 = ResourceUtils.getResourceId("attr", "styleable_attr67");
    }
}
