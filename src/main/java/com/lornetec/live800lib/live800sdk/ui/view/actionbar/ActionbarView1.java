/*
 * Builds a horizontal title bar in code rather than from a layout: a square back icon, followed by
 * a title that takes the rest of the width.
 */
package com.lornetec.live800lib.live800sdk.ui.view.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetec.live800lib.util.DensityUtils;

/**
 * 标题栏：返回按钮与标题
 */
public class ActionbarView1 extends LinearLayout {
    public ImageView backBtn;
    public TextView titleTv;

    public ActionbarView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backBtn = new ImageView(context);
        // 48dp square, converted to pixels by DensityUtils so the icon keeps its physical size on
        // every screen density.
        addView(backBtn, new LayoutParams(DensityUtils.dp2px(48), DensityUtils.dp2px(48)));
        titleTv = new TextView(context);
        // The size is in sp, the TextView default unit.
        titleTv.setTextSize(18);
        // Zero width with weight 1 lets the title fill whatever width the back button leaves.
        addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
