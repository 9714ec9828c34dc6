/*
 * Maps each container page theme to its Android style resource id; BASE is the only theme.
 */
package com.cyderen.webcontainer.bean;

import com.cyderen.sdk.charge.R;

/**
 * 容器页面主题
 */
public enum UiTheme {
    BASE(R.style.BmWebContainerStyle_Base);

    private final Integer styleId;

    UiTheme(Integer styleId) {
        this.styleId = styleId;
    }

    public Integer getStyleId() {
        return styleId;
    }
}
