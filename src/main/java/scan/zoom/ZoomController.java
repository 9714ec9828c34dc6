/*
 * Holds the zoom state for one capture activity: a volatile zooming flag, the activity whose scan
 * service gets zoomed, and one main-thread handler shared by all instances, which ZoomStep uses to
 * schedule its steps.
 */
package scan.zoom;

import android.os.Handler;
import android.os.Looper;

import com.cyderen.webcontainer.plug.qrScan.astool.ToolsCaptureActivity;

public class ZoomController {

    public static Handler handler = new Handler(Looper.getMainLooper());

    public volatile boolean zooming;

    public ToolsCaptureActivity     activity;

    public ZoomController(ToolsCaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets the flag on the given controller and returns the same value it was given.
     */
    public static boolean setZooming(ZoomController controller, boolean zooming) {
        controller.zooming = zooming;
        return zooming;
    }


}
