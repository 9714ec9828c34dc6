/*
 * Stand-in for the mPaaS scan service (not served): the camera through CameraHandler, and, while scanning is
 * enabled, each preview frame's scan region handed to the engine registered for the scan type, whose result goes
 * to the engine's callback.
 */
package com.alipay.mobile.bqcscanservice.impl;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.behavior.WalletBury;
import com.alipay.mobile.mascanengine.MaEngineService;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.camera.CameraManager;
import app.camera.TorchSwitcher;
import app.camera.ZoomSetter;
import camera.CameraDevice;

public class MPaasScanServiceImpl implements MPaasScanService, CameraDevice.PreviewListener, CameraManager.ScanController {

    final Map<String, String> parameters = new HashMap<>();
    final Map<String, MaEngineService> engines = new ConcurrentHashMap<>();
    final Map<String, MaScanCallback> engineCallbacks = new ConcurrentHashMap<>();
    CameraHandler cameraHandler;
    MPaasLogger.BqcLogger traceLogger;
    volatile String scanType;
    volatile boolean scanEnabled;
    volatile Rect scanRegion;
    Rect focusArea;
    SurfaceView surfaceView;
    TextureView textureView;
    boolean frameShown;

    @Override
    public void serviceInit(Bundle bundle) {
        cameraHandler = new CameraHandler(this);
    }

    @Override
    public void serviceOut(Bundle bundle) {
        cameraHandler.closeCamera();
        engines.clear();
        engineCallbacks.clear();
    }

    @Override
    public void setServiceParameters(Map<String, String> parameters) {
        this.parameters.putAll(parameters);
    }

    @Override
    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    @Override
    public void setTraceLogger(MPaasLogger.BqcLogger logger) {
        traceLogger = logger;
    }

    @Override
    public Object getCameraParam(String key) {
        return cameraHandler.getCameraParam(key);
    }

    @Override
    public Camera getCamera() {
        CameraDevice device = cameraHandler.manager.device;
        return device == null ? null : device.camera;
    }

    @Override
    public void setScanRegion(Rect region) {
        scanRegion = region;
    }

    @Override
    public void setFocusArea(Rect area) {
        focusArea = area;
    }

    @Override
    public boolean isTorchOn() {
        return cameraHandler.manager.settings.isTorchOn(cameraHandler.manager.device);
    }

    @Override
    public void setTorch(boolean on) {
        cameraHandler.run(new TorchSwitcher(cameraHandler.manager, on));
    }

    @Override
    public void setDisplay(TextureView view) {
        textureView = view;
    }

    @Override
    public void setDisplay(SurfaceView view) {
        surfaceView = view;
    }

    /** Shows the preview on the display set, where it has a surface. */
    public void attachDisplay(Camera camera) {
        try {
            if (surfaceView != null) {
                camera.setPreviewDisplay(surfaceView.getHolder());
            } else if (textureView != null && textureView.getSurfaceTexture() != null) {
                camera.setPreviewTexture(textureView.getSurfaceTexture());
            }
        } catch (Exception e) {
            MPaasLogger.e("MPaasScanService", new Object[]{"setDisplay: "}, e);
        }
    }

    @Override
    public void setZoom(int zoom) {
        cameraHandler.run(new ZoomSetter(cameraHandler.manager, zoom));
    }

    @Override
    public void setScanEnable(boolean enable) {
        scanEnabled = enable;
        if (enable && cameraHandler.callback != null) {
            cameraHandler.callback.onSetEnable();
        }
    }

    @Override
    public void setScanType(String scanType, BQCCameraParam.MaEngineType engineType) {
        this.scanType = scanType;
    }

    @Override
    public void regScanEngine(String scanType, Class engineClass, MaScanCallback callback) {
        try {
            engines.put(scanType, (MaEngineService) engineClass.newInstance());
            engineCallbacks.put(scanType, callback);
            if (cameraHandler.callback != null) {
                cameraHandler.callback.onEngineLoadSuccess();
            }
        } catch (Exception e) {
            MPaasLogger.e("MPaasScanService", new Object[]{"regScanEngine: "}, e);
        }
    }

    @Override
    public void onPreviewFrameProxy(byte[] data, CameraDevice device) {
        if (!frameShown) {
            frameShown = true;
            cameraHandler.callback.onPreviewFrameShow();
        }
        String type = scanType;
        MaEngineService engine = type == null ? null : engines.get(type);
        if (!scanEnabled || engine == null || device == null) {
            return;
        }
        Camera.Size size = device.getParameters().getPreviewSize();
        MultiMaScanResult result = engine.process(data, size.width, size.height, scanRegion);
        MaScanCallback callback = engineCallbacks.get(type);
        if (result == null || callback == null) {
            return;
        }
        List<String> texts = new ArrayList<>();
        for (MaScanResult r : result.maScanResults) {
            texts.add(r.text);
        }
        if (!callback.onMaCodeInterceptor(texts)) {
            callback.onResultMa(result);
        }
    }

    @Override
    public void reportOnManualFocusResult(boolean success) {
        cameraHandler.callback.onCameraManualFocusResult(success);
    }

    @Override
    public void setEngineExtInfo(String key, float value) {
        WalletBury.addWalletBury("engineExtInfo", new Class[]{String.class, float.class}, new Object[]{key, value});
    }
}
