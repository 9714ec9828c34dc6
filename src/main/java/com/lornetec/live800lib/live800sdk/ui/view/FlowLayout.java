/*
 * RelativeLayout that inflates the flowlayout layout into itself and appends tappable labels to
 * the labelContainer LinearLayout inside it. Each addView(FlowLayoutBean) builds a styled TextView
 * from the bean's content and hands that bean to clickListener when it is tapped. removeAllViews
 * clears only those labels and keeps the inflated container.
 */
package com.lornetec.live800lib.live800sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.live800lib.util.DensityUtils;
import com.lornetec.live800sdk.ResourceIds;

public class FlowLayout extends RelativeLayout {
    public static int LABELTYPE_SEND_MESSAGE = 0;
    public static int LABELTYPE_JUMP_LINK = 1;
    private FlowLayoutClickListener clickListener;
    private LinearLayout linearLayout;
    private Context context;

    public FlowLayout(Context context) {
        super(context);
        initView(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setBackground(null);
        // Inflating with this as the root attaches the layout and returns this FlowLayout, so the
        // themed background below applies to the whole view.
        View v = LayoutInflater.from(context).inflate(ResourceIds.layout.flowlayout, this);
        linearLayout = v.findViewById(ResourceIds.id.labelContainer);
        v.setBackgroundColor(ResourceCheck.getState().getTheme().getLIVBackgroundColor());
    }

    /**
     * An overload alongside ViewGroup's addView methods; the label goes into linearLayout, not
     * directly into this view.
     */
    public void addView(FlowLayoutBean flowLayoutBean) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are absolute left, top, right and bottom (8, 7, 0, 7 dp), while the padding
        // below is start/end-relative.
        layoutParams.setMargins(DensityUtils.dp2px(8), DensityUtils.dp2px(7), DensityUtils.dp2px(0), DensityUtils.dp2px(7));
        textView.setLayoutParams(layoutParams);
        textView.setText(flowLayoutBean.getContent());
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(ResourceIds.drawable.shape_chat_label_bg);
        textView.setTextColor(Color.parseColor("#333333"));
        // The plain setTextSize overload treats 12 as sp.
        textView.setTextSize(12);
        textView.setPaddingRelative(DensityUtils.dp2px(12), DensityUtils.dp2px(7), DensityUtils.dp2px(12), DensityUtils.dp2px(7));
        linearLayout.addView(textView);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set later still receives clicks; when
                // it is null, taps are ignored.
                if(clickListener != null) {
                    clickListener.onClick(flowLayoutBean);
                }
            }
        });
    }

    @Override
    public void removeAllViews() {
        // Clears only the labels, so later addView calls still have a container. The null check
        // covers any call made before initView has assigned linearLayout.
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
    }

    public void setClickListener(FlowLayoutClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
