/*
 * Draws a horizontal dashed line across the full width, at half the view's height, with 1dp
 * strokes in a fixed light grey. Dashes and gaps are each 4dp. The path is rebuilt on every draw,
 * so it follows the current size.
 */
package com.lornetec.live800lib.live800sdk.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class DashLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dashPath = new Path();
    /**
     * Dash and gap lengths in pixels with a phase of 0. They are computed once, from the system
     * density, when the view is constructed.
     */
    private final DashPathEffect dashPathEffect = new DashPathEffect(new float[]{dp2px(4), dp2px(4)}, 0f);

    public DashLineView(Context context) {
        super(context);
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DashLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float dp2px(float dpValue) {
        // Unlike the other dp helpers, this keeps the fraction and reads the density from the
        // system resources rather than the view's context.
        return dpValue * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#E7E7EB"));
        paint.setStrokeWidth(dp2px(1));
        paint.setPathEffect(dashPathEffect);
        dashPath.reset();
        dashPath.moveTo(0, getHeight() / 2f);
        dashPath.lineTo(getWidth(), getHeight() / 2f);
        canvas.drawPath(dashPath, paint);
    }
}
