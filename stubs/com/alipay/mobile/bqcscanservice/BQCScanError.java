/* Stand-in for the mPaaS scan service (not served): an error the camera side reports. */
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {
    public final String msg;

    public BQCScanError(String msg) {
        this.msg = msg;
    }
}
