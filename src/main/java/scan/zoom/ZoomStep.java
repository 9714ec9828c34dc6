/*
 * Performs one step of a gradual zoom. Each run sets the scan service zoom to the next tenth of
 * targetZoom and reposts a new step to the shared handler 20 ms later. The run that finds ten
 * steps done clears the controller's zooming flag.
 */
package scan.zoom;

public class ZoomStep implements Runnable {

    public final ZoomController controller;
    public final int              step;
    public final int              targetZoom;

    public ZoomStep(ZoomController controller, int step, int targetZoom) {
        this.controller = controller;
        this.step = step;
        this.targetZoom = targetZoom;
    }

    @Override
    public void run() {
        // 先分10次，每次延时20ms，将视角放大
        int step = this.step;
        if (step < 10) {
            int targetZoom = this.targetZoom;
            step++;
            // The tenth is truncated before multiplying: targetZoom 25 gives 2 per step, so step
            // 10 sets zoom 20, not 25.
            int currentZoom = (int) (targetZoom * 1.0f / 10) * step;
            // A null activity ends the chain without posting another step, and in that case the
            // flag is left unchanged.
            if (controller.activity != null) {
                if (controller.activity.scanService != null) {
                    controller.activity.scanService.setZoom(currentZoom);
                }
                ZoomController.handler.postDelayed(new ZoomStep(controller, step, targetZoom), 20);
            }
        }
        else {
            ZoomController.setZooming(controller, false);
        }
    }
}
