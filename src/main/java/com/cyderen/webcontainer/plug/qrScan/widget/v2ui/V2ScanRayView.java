package com.cyderen.webcontainer.plug.qrScan.widget.v2ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cyderen.sdk.charge.R;

/** The scan window's ray: a line that RayAnimation moves down through the view. */
public class V2ScanRayView extends FrameLayout {

    public View rayLine;

    public V2ScanRayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rayLine = findViewById(R.id.scan_ray_line);
    }
}
