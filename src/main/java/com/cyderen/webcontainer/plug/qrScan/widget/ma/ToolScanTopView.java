package com.cyderen.webcontainer.plug.qrScan.widget.ma;

import android.content.Context;
import android.util.AttributeSet;

/** The scan screen's top view, with what it calls back. */
public class ToolScanTopView extends BaseScanTopView {

    /** The torch button's action; returns whether the torch is on afterwards. */
    public interface TopViewCallback {
        boolean toggleTorch();
    }

    /** Who takes the code decoded from a picture picked in the album. */
    public interface AlbumResultListener {
    }

    public ToolScanTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
