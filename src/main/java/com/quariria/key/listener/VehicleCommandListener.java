package com.quariria.key.listener;

import com.quariria.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.key.exception.QuaririaException;

/**
 * Stages of a vehicle command: sent, executing, executed. Raw reply data is passed on only when
 * isEnableCommandRawDataReturn answers true.
 */
public class VehicleCommandListener {

    public void onSendSuccess(QuaririaVehicleCommandResponse response) {
    }

    public void onSendFail(QuaririaVehicleCommandResponse response, QuaririaException e) {
    }

    public void onExecuting(QuaririaVehicleCommandResponse response) {
    }

    public void onExecuteSuccess(QuaririaVehicleCommandResponse response) {
    }

    public void onExecuteFail(QuaririaVehicleCommandResponse response, QuaririaException e) {
    }

    public void onReceiveCommandRawData(byte[] data, QuaririaException e) {
    }

    public boolean isEnableCommandRawDataReturn() {
        return false;
    }
}
