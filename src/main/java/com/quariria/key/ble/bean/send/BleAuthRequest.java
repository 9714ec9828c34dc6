/*
 * Builds the auth request, whose payload is the vin's UTF-8 bytes followed by 16 random bytes. The
 * car's answer is read as a BleAuthResponse.
 */
package com.quariria.key.ble.bean.send;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleAuthResponse;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * The auth request: the vin and a fresh 16-byte challenge.
 */
public class BleAuthRequest extends BleRequest {

    public BleAuthRequest(String vin) {
        super(TYPE_AUTH, vin, null);
        // With a null vin the payload stays null. isValidRequest reports false for a null vin and
        // for an empty one.
        if (vin != null) {
            byte[] id = vin.getBytes(StandardCharsets.UTF_8);
            byte[] challenge = new byte[16];
            new SecureRandom().nextBytes(challenge);
            payload = new byte[id.length + challenge.length];
            System.arraycopy(id, 0, payload, 0, id.length);
            System.arraycopy(challenge, 0, payload, id.length, challenge.length);
        }
    }

    public boolean isValidRequest() {
        return vin != null && !vin.isEmpty();
    }

    @Override
    public Object parse(BleWholeProtocol whole) {
        return new BleAuthResponse(whole.getData());
    }
}
