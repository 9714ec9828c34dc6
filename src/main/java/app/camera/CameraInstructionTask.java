/*
 * Applies one camera control instruction to the shared CameraManager state when run, chosen by the
 * instruction type and one or two string arguments. Focus mode, scene mode, focus area, exposure
 * and one-shot manual focus each read or write manager.settings, manager.parameters and
 * manager.device, and each branch does nothing when settings is null. Scene names are matched
 * ignoring case, while the other string arguments must match exactly. A manual focus request
 * reuses one lazily created callback stored on the manager, which reports the result and schedules
 * the next automatic focus message.
 */
package app.camera;

import android.hardware.Camera;
import android.text.TextUtils;

import camera.CameraDevice;
import camera.settings.SceneModeHelper;
import app.scan.camera.settings.SceneModeSetting;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;

/**
 * The Class CameraInstructionTask.
 */
public class CameraInstructionTask implements Runnable {

    /** The manager. */
    public final CameraManager manager;

    /** The instruction. */
    public final BQCCameraParam.CameraOperationInstruction instruction;
    
    /** The value. */
    public final String value;

    /** The second value. */
    public final String secondValue;

    /**
     * Instantiates a new camera instruction task.
     *
     * @param manager the manager
     * @param instruction the instruction
     * @param value the value
     * @param secondValue the second value
     */
    public CameraInstructionTask(CameraManager manager, BQCCameraParam.CameraOperationInstruction instruction, String value, String secondValue) {
        this.manager = manager;
        this.instruction = instruction;
        this.value = value;
        this.secondValue = secondValue;
    }

    /**
     * At most one branch runs per task; other instruction types, and FOCUS_MANUAL with any value
     * other than "once", do nothing.
     */
    @Override
    public void run() {
        
        if (instruction == BQCCameraParam.CameraOperationInstruction.FOCUS_MODE) {
            if (manager.settings == null) {
                return;
            } 
            
            // The mode string is passed to the manager unchanged.
            manager.setFocusMode(value);
        } else if (instruction == BQCCameraParam.CameraOperationInstruction.SCENE_MODE) {
            if (manager.settings == null) {
                return;
            } 
            
            // Works on the manager's cached parameters rather than ones read from the device, and
            // writes the same reference back below.
            Camera.Parameters parameters = manager.parameters;
            SceneModeSetting sceneModeSetting = manager.settings.sceneModeSetting;
            if (sceneModeSetting != null) {
                // map the instruction value to the camera scene mode name
                if ("auto".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "auto";
                } else if ("action".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "action";
                } else if ("portrait".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "portrait";
                } else if ("landscape".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "landscape";
                } else if ("night".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "night";
                } else if ("night_p".equalsIgnoreCase(value)) {
                    // Short command names map to the platform names, e.g. "night_p" becomes
                    // "night-portrait", "st_photo" becomes "steadyphoto" and "candle" becomes
                    // "candlelight".
                    sceneModeSetting.sceneMode = "night-portrait";
                } else if ("theatre".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "theatre";
                } else if ("beach".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "beach";
                } else if ("snow".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "snow";
                } else if ("sunset".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "sunset";
                } else if ("st_photo".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "steadyphoto";
                } else if ("fireworks".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "fireworks";
                } else if ("sports".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "sports";
                } else if ("party".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "party";
                } else if ("candle".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "candlelight";
                } else if ("barcode".equalsIgnoreCase(value)) {
                    sceneModeSetting.sceneMode = "barcode";
                } else {
                    // Any other value, including null, clears the stored scene mode; because
                    // matching ignores case, "NIGHT" still selects "night".
                    sceneModeSetting.sceneMode = null;
                }
                // A cleared mode leaves the parameters untouched, yet they are still reapplied to
                // the device below.
                if (sceneModeSetting.sceneMode != null) {
                    SceneModeHelper.setSceneMode(parameters, sceneModeSetting.sceneMode);
                }
            }
            manager.parameters = parameters;
            // Without an open device the change stays only in the cached parameters.
            if (manager.device != null) {
                manager.device.applyParameters(manager.parameters);
            }
            
        } else if (instruction == BQCCameraParam.CameraOperationInstruction.FOCUS_AREA) {
            if (manager.settings == null) {
                return;
            }
            // Only the exact key "radius" with a non-null second value sets the radius, e.g.
            // ("radius", "120") gives 120; ("radius", null) falls to the else branch and disables
            // the focus area.
            if (TextUtils.equals("radius", value) && secondValue != null) {
                try {
                    manager.settings.focusAreaRadius = Integer.parseInt(secondValue);
                } catch (Exception e) {
                    // A non-numeric second value throws NumberFormatException, which is logged
                    // here and leaves the previous radius in place.
                    MPaasLogger.e("CameraManager", new Object[] { e.getMessage() });
                }
            } else {
                // Only the exact string "open" enables focus areas; any other value, including
                // null or "OPEN", disables them.
                manager.settings.areaEnabled = TextUtils.equals("open", value);
            }
        } else if (instruction == BQCCameraParam.CameraOperationInstruction.EXPOSURE_STATE) {
            if (manager.settings == null) {
                return;
            }
            
            // Same pattern as the focus area: ("index", "-2") passes -2 to setExposureIndex
            // together with the current device and cached parameters.
            if (TextUtils.equals("index", value) && secondValue != null) {
                try {
                    manager.settings.setExposureIndex(manager.device, manager.parameters, Integer.parseInt(secondValue));
                } catch (Exception e) {
                    // Parse failures and exceptions thrown by setExposureIndex are both only
                    // logged.
                    MPaasLogger.e("CameraManager", new Object[] { e.getMessage() });
                }
            } else {
                // As with focus areas, only "open" enables exposure handling.
                manager.settings.exposureEnabled = TextUtils.equals("open", value);
            }
        } else if (instruction == BQCCameraParam.CameraOperationInstruction.FOCUS_MANUAL) {
            if (TextUtils.equals(value, "once")) {
                if (manager.settings == null) {
                    return;
                }
                try {
                    // A manual focus is skipped when the settings report "auto" focus mode and an
                    // autoFocus object exists.
                    if (TextUtils.equals(manager.settings.getFocusMode(), "auto")
                            && manager.autoFocus != null) {// 当前是自动对焦
                        MPaasLogger.d("CameraManager", new Object[]{"Now is autoFocus mode"});
                        return;
                    }

                    MPaasLogger.d("CameraManager", new Object[]{"canInvokeManual: ",manager.canInvokeManual});
                    // Both the gate flag and an open device are needed; otherwise the instruction
                    // is dropped without a retry.
                    if (manager.canInvokeManual && (manager.device != null)) {
                        // Clearing canInvokeManual before the request makes later "once"
                        // instructions skip focusing until something sets the flag true again.
                        CameraManager.setCanInvokeManual(manager, false);

                        // The callback is built once and kept on the manager, so later requests
                        // reuse it along with its captured manager reference.
                        if (manager.manualFocusCallback == null) {
                            manager.manualFocusCallback = new CameraDevice.FocusCallback() {

                                @Override
                                public void onFocus(boolean success, CameraDevice camera) {
                                    MPaasLogger.d("CameraManager", new Object[]{"callback: invokeManualFocusResult=",success});

                                    // Reporting and the follow-up run in separate try blocks, so a
                                    // failing controller callback still lets focus be cancelled
                                    // and the next message be scheduled.
                                    try {
                                        if(manager.scanController != null) {
                                            manager.scanController.reportOnManualFocusResult(success);
                                        }
                                    } catch (Exception e) {
                                        MPaasLogger.e("CameraManager", new Object[]{"onManualFocus: controller's callback exception"});
                                    }

                                    try {
                                        if (camera != null) {
                                            camera.cancelFocus();
                                        }
                                        // Queues AUTO_MANUAL_FOCUS on the manager's handler 1000
                                        // ms after each manual focus result.
                                        manager.handler.sendMessageDelayed(CameraHandler.AUTO_MANUAL_FOCUS, 1000);
                                    } catch (Exception e) {
                                        MPaasLogger.e("CameraManager", new Object[]{"callback: canInvokeManual"}, e);
                                    }
                                }
                            };

                        }
                        // If an earlier focus is still marked pending, it is cancelled before the
                        // new request is issued.
                        if (manager.manualFocusPending) {
                            manager.device.cancelFocus();
                        }
                        manager.device.requestFocus(manager.manualFocusCallback);
                    }
                } catch (Exception e) {
                    // Any exception in the manual focus path, including one from requestFocus, is
                    // caught and logged, so run returns normally.
                    MPaasLogger.e("CameraManager", new Object[] { e.getMessage() });
                }
            }
        }
    } 

}
