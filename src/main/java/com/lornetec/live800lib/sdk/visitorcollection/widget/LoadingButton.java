package com.lornetec.live800lib.sdk.visitorcollection.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 提交按钮：提交中在文字后显示省略号
 */
public class LoadingButton extends Button {
    private CharSequence label = "";

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = getText();
    }

    public void setLoading(boolean loading) {
        super.setText(loading ? label + "…" : label, BufferType.NORMAL);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        label = text;
        super.setText(text, type);
    }
}
