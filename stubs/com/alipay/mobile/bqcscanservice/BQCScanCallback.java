/* Stand-in for the mPaaS scan service (not served): the camera and scan events the service reports to its user. */
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    void onPreOpenCamera();

    void onCameraOpened();

    void onCameraReady();

    void onCameraClose();

    void onError(BQCScanError error);

    void onEngineLoadSuccess();

    void onSurfaceUpdated();

    void onParametersConfirmed();

    void onParametersSetted(long cameraToken);

    void onSetEnable();

    void onStartingPreview();

    void onPreviewFrameShow();

    void onFirstFrameRecognized();

    void onCameraFrameRecognized(boolean clearData, long dataCode);

    void onCameraErrorResult(int result);

    void onCameraManualFocusResult(boolean focusSuccess);

    void onCameraAutoFocus(boolean success);

    void onSurfaceAvaliable();

    void onOuterEnvDetected(boolean start);

    void onCameraParametersSetFailed();

    String getBizToken();
}
