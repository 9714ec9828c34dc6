package com.lornetec.live800lib.sdk.visitorcollection.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lornetec.live800lib.util.DensityUtils;

/**
 * 带标签的输入框：标签显示为提示文字，下划线可着色，必填项左上角有红点
 */
public class MaterialEditText extends EditText {
    private final Paint redPoint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showRedPoint;

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        redPoint.setColor(Color.RED);
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
        invalidate();
    }

    public void setLabelText(String labelText) {
        setHint(labelText);
    }

    public void setLabelTextColor(int color) {
        setHintTextColor(color);
    }

    public void setUnderlineColor(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRedPoint) {
            int r = DensityUtils.dp2px(2);
            canvas.drawCircle(getScrollX() + r, r * 2, r, redPoint);
        }
    }
}
