/* Stand-in for the mPaaS MA engine (not served): the codes of one picture or frame, in the order decoded. */
package com.alipay.mobile.mascanengine;

import com.alipay.ma.decode.DecodeResult;

public class MultiMaScanResult {
    public MaScanResult[] maScanResults;

    /** The results of a decode of a width x height picture, at most max of them; null when nothing was found. */
    public static MultiMaScanResult of(DecodeResult[] decoded, int max, int width, int height) {
        if (decoded == null || decoded.length == 0) {
            return null;
        }
        MultiMaScanResult multi = new MultiMaScanResult();
        multi.maScanResults = new MaScanResult[Math.min(max, decoded.length)];
        for (int i = 0; i < multi.maScanResults.length; i++) {
            MaScanResult result = new MaScanResult();
            result.text = decoded[i].strCode;
            result.x = decoded[i].x / width;
            result.y = decoded[i].y / height;
            multi.maScanResults[i] = result;
        }
        return multi;
    }
}
