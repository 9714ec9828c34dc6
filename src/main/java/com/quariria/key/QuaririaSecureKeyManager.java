package com.quariria.key;

import android.content.Context;

import com.quariria.key.business.bean.QuaririaSharedSecureKey;
import com.quariria.key.business.bean.QuaririaVehicleCommand;
import com.quariria.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.business.init.QuaririaInitConfiguration;
import com.quariria.key.callback.QuaririaCallback;
import com.quariria.key.callback.QuaririaKeyEnabledStateCallback;
import com.quariria.key.callback.QuaririaKeysCallback;
import com.quariria.key.config.ble.BlePeripheralProperty;
import com.quariria.key.config.log.QuaririaLogListener;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.listener.VehicleCommandListener;
import com.quariria.key.listener.VehicleConnectListener;

import java.util.List;

/**
 * The SDK's public facade. Until the SDK can be initialised, every call answers the SDK's own
 * "not initialised" code 1010: as a return value, through its callback, or through the listener
 * that was set.
 */
public class QuaririaSecureKeyManager {

    private static final int NOT_INITIALISED = 1010;

    private static VehicleConnectListener connectListener;
    private static VehicleCommandListener commandListener;
    private static QuaririaLogListener logListener;
    private static boolean logEnabled;
    private static boolean vehicleStatusEnabled;
    private static boolean autoPair;

    /** 0 when the SDK is initialised. */
    public static int getInitializationStatus(Context context) {
        return NOT_INITIALISED;
    }

    public static void initSecureKey(Context context, QuaririaInitConfiguration configuration, QuaririaCallback callback) {
        callback.onError(new QuaririaException(NOT_INITIALISED));
    }

    public static int setGattVersion(int version) {
        return NOT_INITIALISED;
    }

    public static int setBlePeripheralProperty(BlePeripheralProperty property) {
        return NOT_INITIALISED;
    }

    public static int setVehicleActivationType(int type) {
        return NOT_INITIALISED;
    }

    public static int setRtcCalibrationType(int type) {
        return NOT_INITIALISED;
    }

    public static int enableProfileSetting(boolean enable) {
        return NOT_INITIALISED;
    }

    public static void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public static void setLogListener(QuaririaLogListener listener) {
        logListener = listener;
    }

    public static void enableVehicleStatus(boolean enable) {
        vehicleStatusEnabled = enable;
    }

    public static void supportAutoPair(boolean support) {
        autoPair = support;
    }

    public static void setVehicleConnectListener(VehicleConnectListener listener) {
        connectListener = listener;
    }

    public static void setVehicleCommandListener(VehicleCommandListener listener) {
        commandListener = listener;
    }

    public static void connectVehicle(QuaririaVehicleProperty property) {
        if (connectListener != null) {
            connectListener.onConnectFail(property.getVin(), new QuaririaException(NOT_INITIALISED));
        }
    }

    public static void connectVehicleAutomatic(QuaririaVehicleProperty property) {
        connectVehicle(property);
    }

    public static void disconnectVehicle(String vin) {
    }

    public static void sendVehicleCommand(QuaririaVehicleCommand command) {
        if (commandListener != null) {
            commandListener.onSendFail(new QuaririaVehicleCommandResponse(command.getVin(), command.getData()),
                    new QuaririaException(NOT_INITIALISED));
        }
    }

    public static void sendUnreliableData(String vin, byte[] data) {
    }

    public static void logout() {
    }

    public static void getSecureKeyEnabledState(String vin, QuaririaKeyEnabledStateCallback callback) {
        callback.onError(new QuaririaException(NOT_INITIALISED));
    }

    public static void enableSecureKey(QuaririaVehicleProperty property, QuaririaCallback callback) {
        callback.onError(new QuaririaException(NOT_INITIALISED));
    }

    public static void disableSecureKey(String vin, QuaririaCallback callback) {
        callback.onError(new QuaririaException(NOT_INITIALISED));
    }

    public static void shareSecureKey(QuaririaSharedSecureKey key, QuaririaCallback callback) {
        callback.onError(new QuaririaException(NOT_INITIALISED));
    }

    public static void revokeSharedSecureKey(String keyId, String vin, QuaririaCallback callback) {
        callback.onError(new QuaririaException(NOT_INITIALISED));
    }

    public static void getOwnedSecureKeys(List<String> vins, int keyType, int pageSize, int page, QuaririaKeysCallback callback) {
        callback.onError(new QuaririaException(NOT_INITIALISED));
    }

    public static void getSharedSecureKeys(List<String> vins, int keyType, int pageSize, int page, QuaririaKeysCallback callback) {
        callback.onError(new QuaririaException(NOT_INITIALISED));
    }
}
