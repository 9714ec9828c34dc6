/*
 * Clears the controller's context and target; afterwards, ScanEngineRegistration returns without
 * registering and AudioCheckTask skips its check.
 */
package app.scan.engine;

public class ResetTask implements Runnable {
    public final ScanController controller;

    public ResetTask(final ScanController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.context = null;
        this.controller.target = null;
    }
}
