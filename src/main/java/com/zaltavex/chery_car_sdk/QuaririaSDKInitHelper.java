/*
 * Starts the Quariria secure-key SDK with account values from CarConfigs and reports the outcome
 * through its own two-method Callback. initSDK skips initialization when the SDK reports status 0,
 * and then only sets the keep-alive notification. Otherwise it runs initSecureKey and, on success,
 * applies the BLE peripheral settings with configSDK before reporting success.
 */
package com.zaltavex.chery_car_sdk;

import android.content.Context;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.business.init.QuaririaInitConfiguration;
import com.quariria.key.callback.QuaririaCallback;
import com.quariria.key.config.ble.BlePeripheralProperty;
import com.quariria.key.exception.QuaririaException;
import com.quariria.vck.alive.AliveKeeper;

/**
 * Builds the Quariria configuration from the current CarConfigs values. Run it after
 * CarConfigs.update so token, user, host and phone are set.
 */
public class QuaririaSDKInitHelper {

    public static void initSDK(Context mContext, Callback callback) {

        // Built on every call but used only by the init branch below. Token, userId, host and
        // phone are read at this moment, so later CarConfigs changes take effect only after
        // another init.
        QuaririaInitConfiguration.Builder builder =
                new QuaririaInitConfiguration.Builder()
                        .setAppId(BaseConfig.btAppId)
                        .setCompanyId("1")
                        .setAppToken(CarConfigs.token)
                        .setSession("0000")
                        .setUserId(CarConfigs.userId)
                        .setBaseUrl(CarConfigs.host)
                        .setPath("/sdk/apis/v3/business/operation")
                        .setMobile(CarConfigs.phone)
                        .setUserId(CarConfigs.userId);

        // Status 0 counts as already initialized, and configSDK's peripheral settings are not
        // applied again in this branch.
        if (0 == QuaririaSecureKeyManager.getInitializationStatus(mContext)) {
            configNotification(mContext);
            callback.onSuccess();
        } else {
            QuaririaSecureKeyManager.initSecureKey(mContext, builder.build(), new QuaririaCallback() {
                @Override
                public void onSuccess() {
                    // When init succeeds but configSDK fails, the result is still onFail with a
                    // fixed message.
                    if (configSDK()) {
                        callback.onSuccess();
                    } else {
                        callback.onFail("配置SDK失败，请检查相关代码");
                    }
                }

                @Override
                public void onError(QuaririaException e) {
                    callback.onFail("安全初始化失败了：" + e.toString());
                }
            });
        }
    }


    /**
     * Returns true only when all four checked setters return 0; setGattVersion runs first, and its
     * result is not part of the check.
     */
    public static boolean configSDK() {
        BlePeripheralProperty.Builder builder = new BlePeripheralProperty.Builder()
                .setBleNamePrefix("CHR")
                .setLocationType(2)
                .setBleAdvertisingType(1)
                .setBleNameType(2);
        QuaririaSecureKeyManager.setGattVersion(1);
        //各项配置均需返回0，遇到失败即停止
        return QuaririaSecureKeyManager.setBlePeripheralProperty(builder.build()) == 0
                && QuaririaSecureKeyManager.setVehicleActivationType(2) == 0
                && QuaririaSecureKeyManager.setRtcCalibrationType(1) == 0
                && QuaririaSecureKeyManager.enableProfileSetting(false) == 0;
    }

    /**
     * Same sequence as configSDK, except for location type 3 and advertising type 2.
     */
    public static boolean configSDKForMultiPeripheral() {
        BlePeripheralProperty.Builder builder = new BlePeripheralProperty.Builder()
                .setBleNamePrefix("CHR")
                .setLocationType(3)
                .setBleAdvertisingType(2)
                .setBleNameType(2);
        QuaririaSecureKeyManager.setGattVersion(1);
        //各项配置均需返回0，遇到失败即停止
        return QuaririaSecureKeyManager.setBlePeripheralProperty(builder.build()) == 0
                && QuaririaSecureKeyManager.setVehicleActivationType(2) == 0
                && QuaririaSecureKeyManager.setRtcCalibrationType(1) == 0
                && QuaririaSecureKeyManager.enableProfileSetting(false) == 0;
    }

    /**
     * Sets the keep-alive notification title and id 20; in this code it is called only from
     * initSDK's already-initialized branch.
     */
    public static void configNotification(Context mContext) {
        AliveKeeper.configAliveNotificationTitle(mContext, "我是保活服务");
        AliveKeeper.configAliveNotificationId(mContext, 20);

    }

    /**
     * Outcome of initSDK: onSuccess once the SDK is usable, onFail with a readable message
     * otherwise.
     */
    public interface Callback {

        void onSuccess();

        void onFail(String msg);
    }
}
