/* Stand-in for the mPaaS scan service (not served): the service the scan screen drives. */
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.TextureView;

import com.alipay.mobile.mascanengine.MaScanCallback;

import java.util.Map;

public interface MPaasScanService {
    void serviceInit(Bundle bundle);

    void serviceOut(Bundle bundle);

    void setServiceParameters(Map<String, String> parameters);

    CameraHandler getCameraHandler();

    void setTraceLogger(MPaasLogger.BqcLogger logger);

    Object getCameraParam(String key);

    Camera getCamera();

    void setScanRegion(Rect region);

    void setFocusArea(Rect area);

    boolean isTorchOn();

    void setTorch(boolean on);

    void setDisplay(TextureView view);

    void setDisplay(SurfaceView view);

    void setZoom(int zoom);

    void setScanEnable(boolean enable);

    void setScanType(String scanType, BQCCameraParam.MaEngineType engineType);

    void regScanEngine(String scanType, Class engineClass, MaScanCallback callback);
}
