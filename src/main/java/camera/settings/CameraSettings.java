package camera.settings;

import android.hardware.Camera;

import app.scan.camera.settings.SceneModeSetting;
import camera.CameraDevice;

/** The scan camera's settings: focus mode, scene mode, focus area, exposure and torch. */
public class CameraSettings {
    public FocusController focus = new FocusController();
    public SceneModeSetting sceneModeSetting = new SceneModeSetting();
    public int focusAreaRadius;
    public boolean areaEnabled;
    public boolean exposureEnabled;

    public String getFocusMode() {
        return focus.focusMode;
    }

    public boolean isTorchOn(CameraDevice device) {
        return device != null && Camera.Parameters.FLASH_MODE_TORCH.equals(device.getParameters().getFlashMode());
    }

    public void setTorch(Camera.Parameters parameters, boolean on) {
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
    }

    /** Clamps the index to the camera's exposure compensation range and applies it. */
    public void setExposureIndex(CameraDevice device, Camera.Parameters parameters, int index) {
        int clamped = Math.max(parameters.getMinExposureCompensation(),
                Math.min(index, parameters.getMaxExposureCompensation()));
        parameters.setExposureCompensation(clamped);
        device.applyParameters(parameters);
    }
}
