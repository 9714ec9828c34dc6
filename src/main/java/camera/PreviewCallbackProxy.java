/*
 * Relays each preview frame to the listener, counting frames on the shared camera device and
 * stamping first-frame timing on its timings record.
 */
package camera;

import android.hardware.Camera;

public class PreviewCallbackProxy implements Camera.PreviewCallback {
    public final CameraDevice cameraManager;
    public final CameraDevice.PreviewListener listener;

    public PreviewCallbackProxy(CameraDevice cameraManager, CameraDevice.PreviewListener listener) {
        this.cameraManager = cameraManager;
        this.listener = listener;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Pre-increment makes the first frame yield 1, so only that frame records timing;
        // callbackCount is zeroed by focus moves.
        final int frames = ++cameraManager.previewFrames;
        ++cameraManager.callbackCount;
        if (frames == 1) {
            CameraTimings timings = cameraManager.timings;
            long startTime = System.currentTimeMillis();
            // Fall back to the open time when the start times were never recorded
            if (timings.startTime <= 0L || timings.previewStartTime <= 0L) {
                timings.previewStartTime = timings.startTime = timings.openTime;
            }
            timings.firstFrameTime = startTime;
        }
        // A null camera forwards a null device, so listeners must handle it.
        this.listener.onPreviewFrameProxy(data, camera != null ? this.cameraManager : null);
    }
}
