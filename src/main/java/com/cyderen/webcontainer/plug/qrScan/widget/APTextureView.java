package com.cyderen.webcontainer.plug.qrScan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** The preview view of the scan screen when the SurfaceView path is not taken. */
public class APTextureView extends TextureView {

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
