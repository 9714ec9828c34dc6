/*
 * Validates and stores SDK-wide settings. Each method first asks the SDK gate whether
 * initialization is done and returns 1010 if not. Where there is input to check, it then returns
 * 3000 on a bad value. Only after that does it write to the static config and return 0. All
 * methods are static and synchronized on the class, so concurrent setters never interleave.
 */
package com.quariria.key.business.init;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quariria.key.business.SdkInitGate;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.config.ble.BlePeripheralProperty;

public class QuaririaConfigBusiness {

    public static synchronized int setVehicleActivationType(int type) {
        if (!SdkInitGate.isInitialized()) {
            return 1010;
        } else {
            QuaririaSdkConfig.setActivationType(type);
        }
        return 0;
    }

    public static synchronized int setShareKeyOfflineUsageTime(int seconds) {
        if (!SdkInitGate.isInitialized()) {
            return 1010;
        } else if (seconds < 0) {
            return 3000;
        } else {
            QuaririaSdkConfig.setOfflineUsageTime(seconds);
        }
        return 0;
    }

    public static synchronized int enableProfileSetting(boolean isEnable) {
        if (!SdkInitGate.isInitialized()) {
            return 1010;
        } else {
            // Enabling maps to personalization type 2 and disabling maps to type 1.
            QuaririaSdkConfig.setPersonalizationType(isEnable ? 2 : 1);
        }
        return 0;
    }

    public static synchronized int setBlePeripheralProperty(@NonNull BlePeripheralProperty property) {
        if (!SdkInitGate.isInitialized()) {
            return 1010;
        }
        // Both checks run before any setter, so an empty prefix or an MTU of zero or less is
        // refused with all five BLE settings left unchanged.
        if (TextUtils.isEmpty(property.getBleNamePrefix())) {
            return 3000;
        }
        if (property.getBleMtuSize() <= 0) {
            return 3000;
        }
        QuaririaSdkConfig.setBleNamePrefix(property.getBleNamePrefix());
        QuaririaSdkConfig.setBleNameType(property.getBleNameType());
        QuaririaSdkConfig.setBleLocationType(property.getLocationType());
        QuaririaSdkConfig.setBleMtuSize(property.getBleMtuSize());
        QuaririaSdkConfig.setBleAdvertisingType(property.getBleAdvertisingType());
        return 0;
    }


    public static synchronized int setRtcCalibrateType(int type) {
        if (!SdkInitGate.isInitialized()) {
            return 1010;
        } else {
            QuaririaSdkConfig.setRtcCalibrateType(type);
        }
        return 0;
    }
}
