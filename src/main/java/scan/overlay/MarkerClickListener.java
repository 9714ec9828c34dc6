/*
 * Click handler for marker views: it reads the scan result carried by the clicked marker and
 * passes it to the guide container's top view as the selected code, wrapped in a one-element
 * array.
 */
package scan.overlay;

import android.view.View;

import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.cyderen.webcontainer.plug.qrScan.widget.ma.BaseScanTopView;
import com.cyderen.webcontainer.plug.qrScan.widget.v2ui.MultiCodesGuideContainer;

public class MarkerClickListener implements View.OnClickListener {

    public final MultiCodesGuideContainer guide;

    public MarkerClickListener(MultiCodesGuideContainer guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        // Attach this listener only to ScanMarkerView instances, because the cast fails on any
        // other view.
        ScanMarkerView markerView = (ScanMarkerView) v;
        MaScanResult result = markerView.getMaScanResult();
        BaseScanTopView topView = guide.topView;
        // When the container has no top view, the click does nothing.
        if (topView != null) {
            topView.onCodeSelected(new BQCScanResult[]{result});
        }

    }
}
