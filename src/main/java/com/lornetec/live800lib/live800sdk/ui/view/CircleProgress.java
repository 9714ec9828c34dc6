/*
 * Draws a circular progress indicator on a square view: a full background ring, a foreground arc
 * proportional to the progress that starts at the top, and the rounded percentage centred inside.
 * setProgress clamps the value to 0..1 and asks for a redraw only when it changes; onDraw reads
 * that value on each pass and reuses one Paint, RectF and FontMetrics instead of allocating while
 * drawing.
 */
package com.lornetec.live800lib.live800sdk.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.util.DensityUtils;

import java.util.Locale;

public class CircleProgress extends View {
    /**
     * One Paint is switched from stroke to fill within each draw, so onDraw sets every attribute
     * it relies on before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF progressRectF = new RectF();
    private final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    /**
     * Both the ring and the arc are inset by half this width, so the stroke stays inside the view
     * bounds.
     */
    private final int strokeWidth = DensityUtils.dp2px(4.0f);
    private final int strokeBgColor = Color.parseColor("#66ffffff");
    private final int strokeColor = Color.parseColor("#ffffff");
    private final int textColor = Color.parseColor("#ffffff");
    private final float textSize = DensityUtils.sp2px(14.0f);

    /**
     * Fraction from 0 to 1. The initial 0.751 renders as "75%" because %.0f rounds 75.1 down.
     */
    private float progress = 0.751f;

    public CircleProgress(Context context) {
        super(context);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Only the width is used to derive the radius, so onDraw throws unless the view is square.
        if (width != height) {
            throw new IllegalArgumentException("viewWidth must equals viewHeight.");
        }

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        final float halfWidth = width / 2f;
        final float halfHeight = height / 2f;

        paint.setColor(strokeBgColor);
        // For a 100px view with a 4px stroke, the centre is 50 and the radius is 48, so the outer
        // edge of the stroke touches the bounds at 50.
        canvas.drawCircle(halfWidth, halfHeight, halfWidth - strokeWidth / 2f, paint);

        paint.setColor(strokeColor);
        progressRectF.left = strokeWidth / 2f;
        progressRectF.top = strokeWidth / 2f;
        progressRectF.right = width - strokeWidth / 2f;
        progressRectF.bottom = height - strokeWidth / 2f;
        // -90 degrees is 12 o'clock, and the sweep is clockwise: a progress of 0.25 sweeps 90
        // degrees and ends at 3 o'clock.
        canvas.drawArc(progressRectF, -90, 360f * progress, false, paint);

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.getFontMetrics(fontMetrics);
        // Locale.US keeps ASCII digits and a dot; a progress of 0.756 gives 75.6, which is shown
        // as "76%".
        String text = String.format(Locale.US, "%.0f%%", progress * 100);

        // ```┏```````````TOP
        // ```┃  ascent```
        // baseline───────
        // ```┃  descent```
        // ```┗```````````BOTTOM
        float baseline = halfHeight - (fontMetrics.descent + fontMetrics.ascent) / 2f;
        // The ascent is negative and the descent positive, so with an ascent of -14 and a descent
        // of 4 the baseline is halfHeight + 5, which centres the glyph box vertically.
        canvas.drawText(text, halfWidth, baseline, paint);
    }

    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        // Redraws only on a real change after clamping, so repeated calls with the same value cost
        // nothing.
        if (this.progress != progress) {
            this.progress = progress;
            invalidate();
        }
    }
}
