/*
 * Lays one ScanMarkerView per decoded code over the scan preview. BaseScanTopView calls show on
 * the UI thread and calls clear on back. Each show replaces the earlier markers. clear reports
 * whether any markers were removed, so a back press can be consumed.
 */
package com.cyderen.webcontainer.plug.qrScan.widget.v2ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.cyderen.webcontainer.plug.qrScan.widget.ma.BaseScanTopView;

import java.util.ArrayList;
import java.util.List;

import scan.overlay.MarkerClickListener;
import scan.overlay.OverlayRefresher;
import scan.overlay.ScanMarkerView;

/** Holds one tap marker per code found, each at its code's place. */
public class MultiCodesGuideContainer extends FrameLayout {

    public BaseScanTopView topView;
    public List<ScanMarkerView> markerViews;

    public MultiCodesGuideContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(MaScanResult[] results) {
        // Earlier markers are removed first, so repeated results never stack.
        clear();
        markerViews = new ArrayList<>();
        // Markers are 48 dp square; at density 3.0 that is 144 px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        for (MaScanResult result : results) {
            ScanMarkerView marker = new ScanMarkerView(getContext(), result, new MarkerClickListener(this));
            // result.x and result.y are used as fractions of this view: x 0.5 on a 1080 px wide
            // container gives offsetX 540.
            marker.offsetX = (int) (result.x * getWidth());
            marker.offsetY = (int) (result.y * getHeight());
            addView(marker, new LayoutParams(size, size));
            markerViews.add(marker);
        }
        // Posted, so OverlayRefresher runs in a later UI message, after every marker has been
        // added.
        post(new OverlayRefresher(this));
    }

    /** Takes the markers away; false when there were none. */
    public boolean clear() {
        // An empty array passed to show still leaves an empty list, which counts as no markers.
        boolean had = markerViews != null && !markerViews.isEmpty();
        removeAllViews();
        markerViews = null;
        return had;
    }
}
