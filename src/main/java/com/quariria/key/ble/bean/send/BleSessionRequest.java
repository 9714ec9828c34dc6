/*
 * A session request of type 2 whose vin and payload are set after construction. The car's answer
 * is read as a BleSessionResponse holding the session id.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleSessionResponse;

/**
 * The session request: the auth data the car gave back.
 */
public class BleSessionRequest extends BleRequest {

    public BleSessionRequest() {
        super(TYPE_SESSION, null, new byte[0]);
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setData(byte[] data) {
        this.payload = data;
    }

    @Override
    public Object parse(BleWholeProtocol whole) {
        return new BleSessionResponse(whole.getData());
    }
}
