/* Stand-in for the mPaaS MA picture engine (not served): decodes a picture through MaDecode (ZXing). */
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.ma.decode.MaDecode;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

public class MaPictureEngineServiceImpl {

    /** At most max codes; null when the bitmap is missing or holds none. */
    public MultiMaScanResult processMultiMa(Bitmap bitmap, int max, boolean needPosition) {
        if (bitmap == null) {
            return null;
        }
        return MultiMaScanResult.of(MaDecode.codeDecodePictureWithQr(bitmap, 0, 0, needPosition),
                max, bitmap.getWidth(), bitmap.getHeight());
    }
}
