/*
 * Relays each autofocus-move event to the listener, after resetting the device's callback count
 * and recording the event; the listener gets the device, not the raw camera.
 */
package camera;

import android.hardware.Camera;

import com.alipay.mobile.bqcscanservice.MPaasLogger;

public class AutoFocusMoveCallbackProxy implements Camera.AutoFocusMoveCallback {
    public final CameraDevice cameraManager;
    public final CameraDevice.AutoFocusListener listener;

    public AutoFocusMoveCallbackProxy(CameraDevice cameraManager, CameraDevice.AutoFocusListener listener) {
        this.cameraManager = cameraManager;
        this.listener = listener;
    }

    @Override
    public void onAutoFocusMoving(boolean start, Camera camera) {
        // Preview frames raise this shared count, so it tracks frames since the latest focus move.
        this.cameraManager.callbackCount = 0;
        this.cameraManager.recordFocusEvent("onAutoFocusMoving-" + start, start);
        MPaasLogger.d("CameraManager", new Object[]{"onAutoFocusMovingProxy start:", start});
        this.listener.onAutoFocusMovingProxy(start, this.cameraManager);
    }
}
