/*
 * Tracks the camera preview surface for the capture activity. Creating the surface stores the
 * holder and starts preview, destroying it clears the holder, and size or format changes are
 * ignored.
 */
package app.scan.ui;

import android.view.SurfaceHolder;

import com.cyderen.webcontainer.plug.qrScan.astool.ToolsCaptureActivity;

public class ScanSurfaceCallback implements SurfaceHolder.Callback {

    public final ToolsCaptureActivity activity;

    public ScanSurfaceCallback(ToolsCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The holder is stored first so that the activity already holds the live surface when
        // startPreview runs.
        this.activity.surfaceHolder = surfaceHolder;
        this.activity.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        //nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.activity.surfaceHolder = null;
    }
}
