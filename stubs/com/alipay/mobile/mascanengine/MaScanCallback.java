/* Stand-in for the mPaaS MA engine (not served): where the engine hands its results. */
package com.alipay.mobile.mascanengine;

import java.util.List;

public interface MaScanCallback {
    /** Sees the texts first; true keeps the result from onResultMa. */
    boolean onMaCodeInterceptor(List<String> texts);

    void onResultMa(MultiMaScanResult result);
}
