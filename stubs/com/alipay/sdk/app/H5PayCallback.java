/* Stand-in for the Alipay pay SDK's H5 pay callback (com.alipay.sdk). */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
