/* Stand-in for the mPaaS MA engine (not served): the engine's hints while it decodes. */
package com.alipay.mobile.mascanengine;

public interface IOnMaSDKDecodeInfo {
    void onGetAvgGray(int gray);

    void onGetMaProportion(float proportion);

    void onGetMaProportionAndSource(float proportion, int source);

    void onGetMaPosition(int x, int y, int size);

    void onLostMaPosition();

    void onScanResultType(int type, MultiMaScanResult result);

    void onGetWhetherFrameBlurSVM(boolean blur, long a, long b);

    void onGetWhetherFrameBlur(float a, float b, boolean blur);

    void onGetRecognizeStage(int stage);
}
