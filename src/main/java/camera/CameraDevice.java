/*
 * Wraps one Camera1 device. open builds it and routes the camera's errors to an ErrorListener
 * together with this wrapper. startPreview hooks preview frames and focus moves into proxies
 * before starting, and requestFocus forwards focus results the same way. Parameters are read and
 * written straight through the underlying camera, and CameraTimings records when opening and
 * preview start happened. release ends the device's use, since a released Camera1 object cannot be
 * used again.
 */
package camera;

import android.hardware.Camera;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

/**
 * One opened Camera1 device: its parameters, focus requests and the proxies that hand its preview frames,
 * focus moves and errors on with this device.
 */
public class CameraDevice {

    public abstract static class ErrorListener {
        public abstract void onErrorProxy(int error, CameraDevice camera);
    }

    public interface FocusCallback {
        void onFocus(boolean success, CameraDevice camera);
    }

    public interface AutoFocusListener {
        void onAutoFocusMovingProxy(boolean start, CameraDevice camera);
    }

    public interface PreviewListener {
        void onPreviewFrameProxy(byte[] data, CameraDevice camera);
    }

    public Camera camera;
    public int callbackCount;
    public int previewFrames;
    public CameraTimings timings = new CameraTimings();

    public static CameraDevice open(int cameraId, final ErrorListener errorListener) {
        CameraDevice device = new CameraDevice();
        // Stamped before Camera.open, so the gap to startTime also covers the open call itself.
        device.timings.openTime = System.currentTimeMillis();
        // Camera.open throws a RuntimeException when the id is invalid or the camera is busy, and
        // then no wrapper is returned.
        device.camera = Camera.open(cameraId);
        device.camera.setErrorCallback(new Camera.ErrorCallback() {
            @Override
            public void onError(int error, Camera camera) {
                // Hands on the wrapper, not the raw Camera, so listeners keep working in
                // CameraDevice terms.
                errorListener.onErrorProxy(error, device);
            }
        });
        return device;
    }

    /** Starts the preview; frames go to the listener through a PreviewCallbackProxy, which is returned. */
    public PreviewCallbackProxy startPreview(PreviewListener listener, AutoFocusListener focusListener) {
        PreviewCallbackProxy proxy = new PreviewCallbackProxy(this, listener);
        // Both callbacks are set before startPreview so the very first frame already reaches the
        // proxy.
        camera.setPreviewCallback(proxy);
        camera.setAutoFocusMoveCallback(new AutoFocusMoveCallbackProxy(this, focusListener));
        // startTime and previewStartTime bracket startPreview; their difference is how long that
        // call blocked.
        timings.startTime = System.currentTimeMillis();
        camera.startPreview();
        timings.previewStartTime = System.currentTimeMillis();
        return proxy;
    }

    public void release() {
        // The preview callback is cleared before stopping so no frame reaches the listener while
        // the camera is being released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
    }

    public void recordFocusEvent(String event, boolean start) {
        // Logs the event name with callbackCount, the frame count kept on this device.
        MPaasLogger.d("CameraDevice", new Object[]{"focus event: ", event, ", frames since the last move: ", callbackCount});
    }

    public Camera.Parameters getParameters() {
        return camera.getParameters();
    }

    public void applyParameters(Camera.Parameters parameters) {
        camera.setParameters(parameters);
    }

    public void cancelFocus() {
        camera.cancelAutoFocus();
    }

    public void requestFocus(final FocusCallback callback) {
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // Passes this wrapper on, matching how errors and frames are reported.
                callback.onFocus(success, CameraDevice.this);
            }
        });
    }
}
