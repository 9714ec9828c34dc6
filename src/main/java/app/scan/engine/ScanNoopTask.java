/*
 * A task that does nothing when run on the controller's handler.
 */
package app.scan.engine;

public class ScanNoopTask implements Runnable {
    public final ScanController controller;

    public ScanNoopTask(final ScanController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {

    }
}
