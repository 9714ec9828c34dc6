/*
 * Listens for the vehicle's answer to the session request for one helper and VIN. A response
 * tracks success and fires onSessionSuccess on the helper's current callback. A failure maps
 * vehicle code 26 to 5009 and everything else to 5002, and reportSessionFailure both tracks and
 * notifies it.
 */
package com.quariria.key.business.auth;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleSessionResponse;
import com.quariria.key.ble.command.ReceiveListener;
import com.quariria.key.components.dependence.bluetooth.command.CommandError;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.exception.QuaririaException;

final class SessionReceiveCallback implements ReceiveListener {

    private AesAuthHelper helper;
    private String vin;

    public SessionReceiveCallback(AesAuthHelper helper, String vin) {
        this.helper = helper;
        this.vin = vin;
    }

    @Override
    public void onReceive(Object bag, BleWholeProtocol onReceivePack) {
        // The cast response is used only for logging; its contents do not affect the outcome.
        BleSessionResponse sessionResponse = (BleSessionResponse) bag;
        LogUtils.d("AESAuthHelper", "writeSession onReceive() data:" + sessionResponse + ",onReceivePack:" + onReceivePack);

        AesAuthHelper.reportAuthSuccess(vin);
        AesAuthHelper.getCallback(helper).onSessionSuccess(vin);
    }

    @Override
    public void onFail(CommandError bleException) {
        LogUtils.d("AESAuthHelper", "writeSession onFail() bleException:" + bleException);
        // A null error or null vehicle code is tolerated here and leads to 5002.
        if (bleException != null && bleException.getVehicleCode() != null &&
                26 == ((byte) bleException.getVehicleCode())) {
            AesAuthHelper.reportSessionFailure(helper, vin, new QuaririaException(5009));
            return;
        }
        AesAuthHelper.reportSessionFailure(helper, vin, new QuaririaException(5002));
    }
}
