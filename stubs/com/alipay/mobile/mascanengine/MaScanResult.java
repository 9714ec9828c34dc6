/* Stand-in for the mPaaS MA engine (not served): one decoded code. */
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

public class MaScanResult extends BQCScanResult {
    public String text;
    /** The code's centre, as a fraction of the decoded picture's width and height. */
    public float x;
    public float y;
}
