/* Stand-in for the mPaaS scan service (not served): the engine kinds and the camera instructions. */
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {

    public enum MaEngineType {
        DEFAULT
    }

    public enum CameraOperationInstruction {
        FOCUS_MODE, SCENE_MODE, FOCUS_AREA, EXPOSURE_STATE, FOCUS_MANUAL
    }
}
