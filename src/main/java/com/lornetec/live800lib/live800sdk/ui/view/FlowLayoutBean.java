/*
 * Immutable wrapper around one tag's text; it is the value that FlowLayoutClickListener.onClick
 * receives.
 */
package com.lornetec.live800lib.live800sdk.ui.view;

/**
 * 一个标签
 */
public class FlowLayoutBean {
    private final String content;

    public FlowLayoutBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
