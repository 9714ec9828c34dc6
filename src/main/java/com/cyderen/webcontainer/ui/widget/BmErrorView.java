/*
 * Error panel that inflates its layout into itself when built and exposes the retry button, so a
 * caller can attach the action to run when the user retries.
 */
package com.cyderen.webcontainer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.cyderen.sdk.charge.R;

public class BmErrorView extends RelativeLayout {

    public Button retryButton;

    public BmErrorView(Context context) {
        super(context);
        initView();
    }

    public BmErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BmErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Every constructor calls this, so retryButton is bound as soon as the view exists; it is null
     * only if the layout has no btn_retry view.
     */
    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.bm_web_container_layout_error, this, true);
        retryButton = findViewById(R.id.btn_retry);
    }

    public void setRetryClickListener(View.OnClickListener clickListener) {
        if(retryButton!=null)
        {
            retryButton.setOnClickListener(clickListener);
        }
    }


}
