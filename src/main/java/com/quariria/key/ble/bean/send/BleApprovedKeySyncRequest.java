/*
 * Carries the approved key ids to the car as one request of type 5. The car's answer is read as a
 * BleApprovedKeySyncResponse.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleApprovedKeySyncResponse;
import com.quariria.key.components.implementation.http.response.bean.ApprovedKeyList;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;

import java.nio.charset.StandardCharsets;

/**
 * Pushes the approved keys to the car: the command word of 1411, then the key ids joined by ",".
 */
public class BleApprovedKeySyncRequest extends BleRequest {

    public BleApprovedKeySyncRequest(String vin) {
        // The payload stays empty until setKeyList is called.
        super(TYPE_APPROVED_KEY_SYNC, vin, new byte[0]);
    }

    public void setKeyList(ApprovedKeyList keyList) {
        // The payload is one command-word byte, looked up for the GATT version in use, followed by
        // the ids as UTF-8. For example, ids a and b give 1 + 3 bytes.
        byte[] ids = String.join(",", keyList.getKeyIds()).getBytes(StandardCharsets.UTF_8);
        payload = new byte[ids.length + 1];
        payload[0] = (byte) SpecialCommand.getCommandWord(1411, QuaririaSdkConfig.getGattVersion());
        System.arraycopy(ids, 0, payload, 1, ids.length);
    }

    @Override
    public Object parse(BleWholeProtocol whole) {
        return new BleApprovedKeySyncResponse(whole.getData());
    }
}
