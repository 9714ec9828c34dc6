package com.quariria.key.components.dependence.bluetooth.io.data;

/**
 * The session with one car: empty until the car grants a session id, which each later command
 * carries.
 */
public class CommandResult {
    private byte[] sessionId = new byte[0];

    public byte[] getSessionId() {
        return sessionId;
    }

    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }
}
