package com.quariria.key.components.dependence.bluetooth.io.callback;

import com.quariria.key.components.dependence.bluetooth.io.exception.WriteFailure;

/**
 * Told of each packet of a request written to the car, or of the write that failed.
 */
public abstract class WriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(WriteFailure failure);
}
