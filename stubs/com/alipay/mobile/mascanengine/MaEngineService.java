/* Stand-in for the mPaaS MA engine (not served): decodes the scan region of a camera frame through MaDecode (ZXing). */
package com.alipay.mobile.mascanengine;

import android.graphics.ImageFormat;
import android.graphics.Rect;

import com.alipay.ma.decode.MaDecode;

public class MaEngineService {

    public Class getEngineClazz() {
        return MaEngineService.class;
    }

    /** region is in frame pixels (left, top, right, bottom); null decodes the whole frame. */
    public MultiMaScanResult process(byte[] nv21, int width, int height, Rect region) {
        Rect r = region == null ? null : new Rect(region.left, region.top, region.width(), region.height());
        return MultiMaScanResult.of(MaDecode.codeDecode(nv21, width, height, ImageFormat.NV21, r, 0, "", null, 1f),
                Integer.MAX_VALUE, width, height);
    }
}
