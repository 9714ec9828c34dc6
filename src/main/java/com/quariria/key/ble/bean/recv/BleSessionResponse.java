package com.quariria.key.ble.bean.recv;

import org.bouncycastle.util.encoders.Hex;

/**
 * The car's answer to the session request: the session id.
 */
public class BleSessionResponse {
    private final byte[] sessionId;

    public BleSessionResponse(byte[] sessionId) {
        this.sessionId = sessionId;
    }

    public byte[] getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        return "BleSessionResponse{sessionId=" + Hex.toHexString(sessionId) + "}";
    }
}
