package app.camera;

import android.hardware.Camera;
import android.text.TextUtils;

import com.alipay.mobile.bqcscanservice.CameraHandler;

import java.util.List;

import camera.CameraDevice;
import camera.settings.CameraSettings;

/**
 * Runs the scan camera: opens the device, keeps its parameters and settings, and is what the torch, zoom and
 * instruction tasks of this package work on. Its handler is the camera thread's.
 */
public class CameraManager {

    /** The scan side that hears of manual focus results and of engine hints such as the zoom ratio. */
    public interface ScanController {
        void reportOnManualFocusResult(boolean success);

        void setEngineExtInfo(String key, float value);
    }

    /** The torch and zoom as last set on the camera. */
    public static class ScanCodeState {
        public boolean torchOn;
        public int zoom;

        public void setTorchState(boolean torchOn) {
            this.torchOn = torchOn;
        }

        public void setZoom(int zoom) {
            this.zoom = zoom;
        }
    }

    /** Auto focus in "auto" mode: one request when enabled, cancelled while paused. */
    public static class AutoFocus implements CameraDevice.FocusCallback {
        public final CameraManager manager;

        public AutoFocus(CameraManager manager) {
            this.manager = manager;
        }

        public void pause() {
            if (manager.device != null) {
                manager.device.cancelFocus();
            }
        }

        public void setFocusEnabled(boolean enabled) {
            if (enabled && manager.device != null) {
                manager.device.requestFocus(this);
            }
        }

        @Override
        public void onFocus(boolean success, CameraDevice camera) {
            // the next request comes with the next enable
        }
    }

    public final CameraHandler handler;
    public CameraSettings settings = new CameraSettings();
    public Camera.Parameters parameters;
    public CameraDevice device;
    public AutoFocus autoFocus;
    public boolean canInvokeManual = true;
    public CameraDevice.FocusCallback manualFocusCallback;
    public boolean manualFocusPending;
    public ScanController scanController;
    public ScanCodeState scanCodeState = new ScanCodeState();

    public CameraManager(CameraHandler handler) {
        this.handler = handler;
    }

    public static boolean setCanInvokeManual(CameraManager manager, boolean canInvokeManual) {
        manager.canInvokeManual = canInvokeManual;
        return canInvokeManual;
    }

    public void open(int cameraId) {
        device = CameraDevice.open(cameraId, new CameraErrorRecorder());
        parameters = device.getParameters();
    }

    /** Takes a focus preset (auto, c_picture, wx, ...) and sets its mode where the camera supports it. */
    public void setFocusMode(String preset) {
        settings.focus.applyPreset(preset);
        String mode = settings.getFocusMode();
        autoFocus = TextUtils.equals(mode, "auto") ? new AutoFocus(this) : null;
        List<String> supported = parameters == null ? null : parameters.getSupportedFocusModes();
        if (supported != null && supported.contains(mode)) {
            parameters.setFocusMode(mode);
            device.applyParameters(parameters);
        }
    }

    public void close() {
        if (device != null) {
            device.release();
            device = null;
            parameters = null;
        }
    }
}
