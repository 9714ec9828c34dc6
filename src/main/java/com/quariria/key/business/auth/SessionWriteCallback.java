/*
 * Handles the packet writes of the session request for one helper and VIN. Each packet written is
 * only logged. A write failure is tracked and reported as error 3002 through reportSessionFailure,
 * so unlike the auth write failure it also produces an analytics event.
 */
package com.quariria.key.business.auth;

import com.quariria.key.components.dependence.bluetooth.io.callback.WriteCallback;
import com.quariria.key.components.dependence.bluetooth.io.exception.WriteFailure;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.ByteTools;

import java.util.Locale;

final class SessionWriteCallback extends WriteCallback {

    private AesAuthHelper helper;
    private String vin;

    public SessionWriteCallback(AesAuthHelper helper, String vin) {
        this.helper = helper;
        this.vin = vin;
    }

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        // Logged once per packet, with current out of total and the bytes just written.
        LogUtils.d("AESAuthHelper", String.format(Locale.getDefault(),
                "writerSession 共计%d包，第%d包写成功，数据为%s",
                total, current, ByteTools.hexBytes2String(justWrite)));
    }

    @Override
    public void onWriteFailure(WriteFailure exception) {
        LogUtils.d("AESAuthHelper", "writeSession onWriteFailure(), bleException:" + exception);
        // Session write failures always map to 3002, whatever the WriteFailure says.
        AesAuthHelper.reportSessionFailure(helper, vin, new QuaririaException(3002));
    }
}
