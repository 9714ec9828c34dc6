/*
 * Re-centers every marker in a container by posting one OverlayCentering task per marker.
 */
package scan.overlay;

import com.cyderen.webcontainer.plug.qrScan.widget.v2ui.MultiCodesGuideContainer;

import java.util.List;

public class OverlayRefresher implements Runnable {

    public final MultiCodesGuideContainer container;

    public OverlayRefresher(MultiCodesGuideContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        List<ScanMarkerView> markerViews = container.markerViews;
        // A null marker list means there is nothing to refresh.
        if (markerViews == null) {
            return;
        }
        for (ScanMarkerView v2ScanMarkerView : markerViews) {
            // Posting queues the centering on the marker's own message queue, so each marker's
            // width and height are read when that task runs, not during this loop.
            v2ScanMarkerView.post(new OverlayCentering(v2ScanMarkerView));
        }
    }
}
