/*
 * Owns a background HandlerThread whose handler runs scan-service work in the order it is posted.
 * The task classes in this package read and write its public fields. setScanService and stopScan
 * post their work to that handler, so a stop posted after setScanService sees the service already
 * assigned.
 */
package app.scan.engine;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.alipay.mobile.bqcscanservice.MPaasScanService;

public class ScanController {

    /**
     * Stands for the object that receives scan results; ScanEngineRegistration casts it to
     * ToolsCaptureActivity.
     */
    public interface ScanTarget { }

    public ScanTarget target;
    public Context context;

    public MPaasScanService scanService;
    public Handler handler;
    public HandlerThread handlerThread;

    public ScanController() {
        this.handlerThread = new HandlerThread("Scan-Recognized", 10);
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
    }

    public void setScanService(final MPaasScanService scanService) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ScanController.this.scanService = scanService;
            }
        });
    }

    public void stopScan() {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ScanController.this.scanService.setScanEnable(false);
            }
        });
    }
}
