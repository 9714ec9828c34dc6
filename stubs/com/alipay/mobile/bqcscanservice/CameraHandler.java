/*
 * Stand-in for the mPaaS scan service's camera handler (not served): opens the camera of the asked facing through
 * the app's CameraManager on the main looper, starts its preview (frames from CameraFrames, the camera stand-in),
 * and reports each step to the BQCScanCallback.
 */
package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;

import java.util.Map;

import app.camera.CameraInstructionTask;
import app.camera.CameraManager;

/**
 * Runs on the main looper: configAndOpenCamera posts open, which picks the first camera of the
 * asked facing, opens it through CameraManager, applies the focus preset and hands
 * onParametersSetted a token taken from uptime; onSurfaceViewAvailable then starts the preview and
 * CameraFrames only once, and closeCamera, or a release with that token, stops both.
 */
public class CameraHandler extends Handler {

    public static final int AUTO_MANUAL_FOCUS = 1;
    public static boolean mConsiderContext;

    public final CameraManager manager = new CameraManager(this);
    final MPaasScanServiceImpl service;
    public BQCScanCallback callback;
    int facing;
    int orientation;
    Camera.Size previewSize;
    long token;
    CameraFrames frames;

    public CameraHandler(MPaasScanServiceImpl service) {
        super(Looper.getMainLooper());
        this.service = service;
        manager.scanController = service;
    }

    /** Runs r now when on the camera thread, else posts it there. */
    public void run(Runnable r) {
        if (Looper.myLooper() == getLooper()) {
            r.run();
        } else {
            post(r);
        }
    }

    public void init(Context context, BQCScanCallback callback, int facing) {
        this.callback = callback;
        this.facing = facing;
    }

    public void configAndOpenCamera(final Map<String, Object> config) {
        post(new Runnable() {
            @Override
            public void run() {
                open(config);
            }
        });
    }

    void open(Map<String, Object> config) {
        callback.onPreOpenCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            id = info.facing == facing ? i : -1;
        }
        if (id < 0) {
            callback.onError(new BQCScanError("Requested camera does not exist"));
            return;
        }
        try {
            manager.open(id);
        } catch (RuntimeException e) {
            callback.onError(new BQCScanError(String.valueOf(e.getMessage())));
            return;
        }
        orientation = info.orientation;
        previewSize = manager.parameters.getPreviewSize();
        // the eighth field of merge_camera_param is the focus preset
        String[] merged = String.valueOf(config.get("merge_camera_param")).split(",", -1);
        if (merged.length > 7 && !merged[7].isEmpty()) {
            manager.setFocusMode(merged[7]);
        }
        callback.onCameraOpened();
        token = SystemClock.uptimeMillis();
        callback.onParametersSetted(token);
    }

    public void onSurfaceViewAvailable() {
        run(new Runnable() {
            @Override
            public void run() {
                if (manager.device != null && frames == null) {
                    service.attachDisplay(manager.device.camera);
                    frames = new CameraFrames(CameraHandler.this, manager.device.camera,
                            manager.device.startPreview(service, null));
                    callback.onStartingPreview();
                }
            }
        });
    }

    /** The last opened camera's preview size and orientation; null before a camera was opened. */
    public Object getCameraParam(String key) {
        if (previewSize == null) {
            return null;
        }
        if ("Preview_Width".equals(key)) {
            return previewSize.width;
        } else if ("Preview_Height".equals(key)) {
            return previewSize.height;
        } else if ("Camera_Rotate_Orientation".equals(key)) {
            return orientation;
        }
        return null;
    }

    public void closeCamera() {
        run(new Runnable() {
            @Override
            public void run() {
                if (frames != null) {
                    frames.stop();
                    frames = null;
                }
                if (manager.device != null) {
                    manager.close();
                    callback.onCameraClose();
                }
            }
        });
    }

    /** Ends the camera session that onParametersSetted gave this token to. */
    public void release(long cameraToken) {
        if (cameraToken == token) {
            closeCamera();
        }
    }

    public void release(Context context, long cameraToken) {
        release(cameraToken);
    }

    public boolean sendMessageDelayed(int what, long delayMillis) {
        return sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == AUTO_MANUAL_FOCUS) {
            CameraManager.setCanInvokeManual(manager, true);
            new CameraInstructionTask(manager, BQCCameraParam.CameraOperationInstruction.FOCUS_MANUAL, "once", null).run();
        }
    }
}
