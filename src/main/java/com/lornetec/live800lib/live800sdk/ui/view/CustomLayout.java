/*
 * Abstract ViewGroup base that gives subclasses helpers for measuring and placing children.
 * onMeasure first sets this view's own size and then calls the subclass's onMeasureChildren, which
 * can measure children relative to that size. Subclasses still implement ViewGroup's onLayout,
 * where layoutChild takes left-to-right coordinates and mirrors them horizontally when the locale
 * reads right-to-left. The layout direction is read once, at construction.
 */
package com.lornetec.live800lib.live800sdk.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lornetec.live800lib.sdk.state.ResourceCheck;

public abstract class CustomLayout extends ViewGroup {
    /**
     * Set from the locale in init and not changed afterwards in this class.
     */
    private int direction = View.LAYOUT_DIRECTION_LTR;  // 0 : LTR, 1 : RTL

    public int matchParent = LayoutParams.MATCH_PARENT;
    public int wrapContent = LayoutParams.WRAP_CONTENT;

    public CustomLayout(Context context) {
        super(context);
        init(context);
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        if (isInEditMode()) {
            // Only runs in the IDE layout preview; it initialises ResourceCheck with the
            // application context.
            ResourceCheck.getInstance().init(context.getApplicationContext());
        }
        direction = TextUtils.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale);
    }

    /**
     * 支持RTL的layout
     */
    private void layoutSupportRTL(View v, int left, int top, int right, int bottom) {
        int parentWidth = getMeasuredWidth();
        if (direction == View.LAYOUT_DIRECTION_LTR) {
            v.layout(left, top, right, bottom);
        } else {
            // Mirror across the parent's width: with a parent 300px wide, a child placed at 10..60
            // is laid out at 240..290.
            v.layout(parentWidth - right, top, parentWidth - left, bottom);
        }
    }

    public void addChildView(View child, int width, int height) {
        // Going through generateDefaultLayoutParams ensures the params are this class's
        // margin-capable LayoutParams, which the margin getters cast to.
        ViewGroup.LayoutParams params = generateDefaultLayoutParams();
        params.width = width;
        params.height = height;
        addView(child, params);
    }

    public void autoMeasure(View child) {
        if (isGone(child)) {
            return;
        }
        // GONE children are not measured at all and keep whatever measured size they had before.
        child.measure(defaultWidthMeasureSpec(this, child), defaultHeightMeasureSpec(this, child));
    }

    public int defaultHeightMeasureSpec(final ViewGroup viewGroup, final View child) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        // MATCH_PARENT reads this view's measured height, so it is only correct after
        // super.onMeasure has run. WRAP_CONTENT is given an AT_MOST bound of Integer.MAX_VALUE. A
        // height of 0 throws, and any other value is used as an exact pixel size.
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            return toExactlyMeasureSpec(viewGroup.getMeasuredHeight());
        } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return toAtMostMeasureSpec(Integer.MAX_VALUE);
        } else if (lp.height == 0) {
            throw new RuntimeException("Need special treatment for " + child);
        }
        return toExactlyMeasureSpec(child.getLayoutParams().height);
    }

    public int defaultWidthMeasureSpec(final ViewGroup viewGroup, final View child) {
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Same rules as defaultHeightMeasureSpec, applied to the width.
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            return toExactlyMeasureSpec(viewGroup.getMeasuredWidth());
        } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return toAtMostMeasureSpec(Integer.MAX_VALUE);
        } else if (lp.width == 0) {
            throw new RuntimeException("Need special treatment for " + child);
        }
        return toExactlyMeasureSpec(child.getLayoutParams().width);
    }

    public int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds with a 0.56 offset: 10dp at a density of 2.75 gives 27.5 + 0.56 = 28.06, which
        // truncates to 28.
        return (int) (dpValue * scale + 0.56f);
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(wrapContent, wrapContent);
    }

    public int getDirection() {
        return direction;
    }

    public int getMarginBottom(View child) {
        // Throws ClassCastException unless the child carries CustomLayout.LayoutParams, which
        // addChildView and generateDefaultLayoutParams supply.
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * 获取[EndMargin]
     * 返回[rightMargin : LTR] or [leftMargin : RTL]
     * */
    public int getMarginEnd(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp.getMarginEnd();
    }

    /**
     * 获取[StartMargin]
     * 返回[leftMargin : LTR] or [rightMargin : RTL]
     * */
    public int getMarginStart(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp.getMarginStart();
    }

    public int getMarginTop(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp.topMargin;
    }

    public int getMeasureHeightWithMargins(View child) {
        if (isGone(child)) {
            return 0;
        }
        // A GONE child counts as 0, so callers can sum sizes over all children without filtering
        // them first.
        return child.getMeasuredHeight() + getMarginTop(child) + getMarginBottom(child);
    }

    public int getMeasureWidthWithMargins(View child) {
        if (isGone(child)) {
            return 0;
        }
        return child.getMeasuredWidth() + getMarginStart(child) + getMarginEnd(child);
    }

    public boolean isGone(View child) {
        return child.getVisibility() == View.GONE;
    }

    public boolean isVisible(View child) {
        return child.getVisibility() == View.VISIBLE;
    }

    public void layoutChild(View child, int left, int top) {
        layoutChild(child, left, top, false);
    }

    public void layoutChild(View child, int left, int top, boolean aimRight) {
        if (isGone(child)) {
            return;
        }

        if (aimRight) {
            // aimRight measures left from the parent's right edge: a parent 300px wide, a child
            // 50px wide and left=10 become left=240. The recursive call still goes through the RTL
            // mirroring.
            layoutChild(child, getMeasuredWidth() - left - child.getMeasuredWidth(), top, false);
        } else {
            int right = left + child.getMeasuredWidth();
            int bottom = top + child.getMeasuredHeight();
            layoutSupportRTL(child, left, top, right, bottom);
        }
    }

    public void measureView(View view, int widthSize, int heightSize) {
        if (isGone(view)) {
            return;
        }
        // Despite their names, widthSize and heightSize here are complete MeasureSpecs and are
        // passed through unchanged.
        view.measure(widthSize, heightSize);
    }

    public void measureView(View view, int widthSize, MeasureMode widthMode, int heightSize, MeasureMode heightMode) {
        int widthWithMode = MeasureSpec.makeMeasureSpec(widthSize, widthMode.mode);
        int heightWithMode = MeasureSpec.makeMeasureSpec(heightSize, heightMode.mode);
        measureView(view, widthWithMode, heightWithMode);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure fixes this view's measured width and height from the incoming specs
        // before any child is measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        onMeasureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Subclasses measure their children here and can already read getMeasuredWidth/Height of this
     * layout.
     */
    public abstract void onMeasureChildren(int widthMeasureSpec, int heightMeasureSpec);


    /**
     * 设置圆角背景
     */
    public void setCornerBackground(View view, int radius, int color) {
        // A new drawable is created on each call, so views never share a background instance.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        view.setBackground(gradientDrawable);
    }

    /**
     * 重置Padding, 使布局支持RTL
     * */
    public int[] supportRTLPadding(int[] padding) {
        // The array is read as left, top, right, bottom. In RTL, indexes 0 and 2 are swapped in
        // place and the same array is returned, so the caller's array is changed. A null array or
        // one whose length is not 4 throws.
        if (padding != null && padding.length == 4) {
            if (direction == View.LAYOUT_DIRECTION_LTR) {
                return padding;
            } else {
                int paddingLeft = padding[0];
                padding[0] = padding[2];
                padding[2] = paddingLeft;
                return padding;
            }
        } else {
            throw new IllegalArgumentException("padding error");
        }
    }

    public int toAtMostMeasureSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    public int toExactlyMeasureSpec(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    /**
     * Lets callers of the five-argument measureView pass a mode without using raw MeasureSpec
     * constants.
     */
    public enum MeasureMode {
        EXACTLY(MeasureSpec.EXACTLY),
        AT_MOST(MeasureSpec.AT_MOST);

        public final int mode;

        private MeasureMode(int mode) {
            this.mode = mode;
        }
    }

    /**
     * The margin-capable params that generateDefaultLayoutParams produces and the margin getters
     * expect.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
