/*
 * Registers the MA decoding engine with the controller's scan service and routes decode results to
 * a MaScanResultCallback bound to the controller's target activity.
 */
package app.scan.engine;

import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.MaEngineService;
import com.cyderen.webcontainer.plug.qrScan.astool.ToolsCaptureActivity;
import com.cyderen.webcontainer.plug.qrScan.widget.ScanType;

import app.scan.ui.MaScanResultCallback;

public class ScanEngineRegistration implements Runnable {

    public final ScanController controller;

    public ScanEngineRegistration(final ScanController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Without a target there is no activity to receive results, so registration is skipped.
        if (this.controller.target == null) {
            return;
        }
        final MaEngineService maEngineService = new MaEngineService();
        final MPaasScanService scanService = this.controller.scanService;
        // The target must be a ToolsCaptureActivity, or the cast throws.
        scanService.regScanEngine(ScanType.SCAN_MA.toBqcScanType(),
                maEngineService.getEngineClazz(),
                new MaScanResultCallback((ToolsCaptureActivity) this.controller.target));
    }
}
