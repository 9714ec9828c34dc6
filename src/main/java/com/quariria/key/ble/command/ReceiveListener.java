package com.quariria.key.ble.command;

import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.components.dependence.bluetooth.command.CommandError;

/**
 * Told of the car's answers to one request: each answer read into the request's response, or the
 * refusal.
 */
public interface ReceiveListener<T> {
    void onReceive(T data, BleWholeProtocol wholeProtocol);

    void onFail(CommandError error);
}
