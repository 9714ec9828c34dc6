/*
 * Binds a context and a scan target to the controller when run. ScanEngineRegistration and
 * AudioCheckTask read these fields, and ResetTask clears them again.
 */
package app.scan.engine;

import android.content.Context;

public class InitScanTask implements Runnable {
    public final ScanController controller;
    public final Context context;
    public final ScanController.ScanTarget target;

    public InitScanTask(final ScanController controller, final Context context, final ScanController.ScanTarget target) {
        this.controller = controller;
        this.context = context;
        this.target = target;
    }

    @Override
    public void run() {
        this.controller.context = context;
        this.controller.target = target;
    }
}
