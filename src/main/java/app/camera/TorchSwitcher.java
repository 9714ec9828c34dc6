/*
 * Switches the camera torch on or off when run, doing nothing if the settings already report the
 * requested state or no device is open. It pauses the manager's autofocus helper, writes the torch
 * flag into freshly read camera parameters, re-enables focusing and records the new state.
 */
package app.camera;

import android.hardware.Camera;

import camera.CameraDevice;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.monitor.ScanExceptionHandler;

/**
 * The Class TorchSwitcher.
 */
public class TorchSwitcher implements Runnable {

    /** The manager. */
    public final CameraManager manager;

    /** The torch on. */
    public final boolean torchOn;

    /**
     * Instantiates a new torch switcher.
     *
     * @param manager the manager
     * @param torchOn the torch on
     */
    public TorchSwitcher(CameraManager manager, boolean torchOn) {
        this.manager = manager;
        this.torchOn = torchOn;
    }

    @Override
    public void run() {
        try {
            // The comparison uses the state read through settings, so repeated requests for the
            // same state cause no parameter write.
            if (torchOn == manager.settings.isTorchOn(manager.device)) {
                return;
            }

            if (manager.device == null) {
                return;
            }

            // pause autofocus while the torch parameters change
            if (manager.autoFocus != null) {
                manager.autoFocus.pause();
            }

            CameraDevice device = manager.device;
            if (device != null) {
                Camera camera = device.camera;
                Camera.Parameters parameters = camera.getParameters();
                manager.settings.setTorch(parameters, torchOn);
                try {
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    // A rejected parameter write becomes a TorchException with code 4001 and is
                    // caught below, so focusing is not re-enabled and the scan state keeps its old
                    // torch value.
                    throw new ScanExceptionHandler.TorchException(torchOn, 4001, e.getMessage());
                }
            }

            if (manager.autoFocus != null) {
                manager.autoFocus.setFocusEnabled(true);
            }

            if (manager.scanCodeState != null) {
                manager.scanCodeState.setTorchState(torchOn);
            }

        } catch (ScanExceptionHandler.TorchException e) {
            MPaasLogger.e("CameraManager", new Object[]{"setTorch: "}, e);
        }
    }
}
