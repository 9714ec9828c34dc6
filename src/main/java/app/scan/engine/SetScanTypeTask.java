/*
 * Applies a scan type and an engine type to the controller's scan service, converting the widget
 * ScanType with toBqcScanType.
 */
package app.scan.engine;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.cyderen.webcontainer.plug.qrScan.widget.ScanType;

public class SetScanTypeTask implements Runnable {
    public final ScanController controller;
    public final ScanType scanType;
    public final BQCCameraParam.MaEngineType engineType;

    public SetScanTypeTask(final ScanController controller, final ScanType scanType, final BQCCameraParam.MaEngineType engineType) {
        this.controller = controller;
        this.scanType = scanType;
        this.engineType = engineType;
    }

    @Override
    public void run() {
        // The scanService field must already be assigned when this runs.
        this.controller.scanService.setScanType(scanType.toBqcScanType(), this.engineType);
    }
}
