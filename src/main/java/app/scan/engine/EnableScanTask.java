/*
 * Turns scanning back on through the controller's scan service, which must already be assigned.
 */
package app.scan.engine;

public class EnableScanTask implements Runnable {
    public final ScanController controller;

    public EnableScanTask(final ScanController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.scanService.setScanEnable(true);
    }
}
