/*
 * Loading panel that inflates its layout into itself when built and keeps a handle on the box
 * holding the progress indicator, so callers can shift that box vertically.
 */
package com.cyderen.webcontainer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cyderen.sdk.charge.R;

public class BmLoadingView extends RelativeLayout {

    public LinearLayout loadingBox;

    public BmLoadingView(Context context) {
        super(context);
        initView();
    }

    public BmLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BmLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.bm_web_container_layout_loading, this, true);
        ProgressBar progressBar =  findViewById(R.id.pb_loading);
        TextView loadingText = findViewById(R.id.tv_loading);
        loadingBox = findViewById(R.id.layout_loading_box);
    }

    /**
     * Sets the box's top margin in pixels by editing its existing RelativeLayout params in place.
     * The cast assumes the box sits directly in a RelativeLayout, and it needs initView to have
     * run, which every constructor ensures.
     */
    public void setLoadingBoxBias(int topM) {
        RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) loadingBox.getLayoutParams();
        params.topMargin=topM;
    }

}
