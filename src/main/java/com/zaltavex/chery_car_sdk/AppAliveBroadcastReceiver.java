/*
 * Reacts to the vehicle-found event from BusinessBroadcastReceiver. It first initializes the
 * secure-key SDK through QuaririaSDKInitHelper. On success it asks the SDK to connect to that
 * vehicle automatically. An init failure is only logged.
 */
package com.zaltavex.chery_car_sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quariria.key.QuaririaSecureKeyManager;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.vck.alive.receiver.BusinessBroadcastReceiver;

public class AppAliveBroadcastReceiver extends BusinessBroadcastReceiver {

    @Override
    public void onVehicleFind(final Context context, final String vin) {
        super.onVehicleFind(context, vin);

        QuaririaSDKInitHelper.initSDK(context.getApplicationContext(), new QuaririaSDKInitHelper.Callback() {

            @Override
            public void onSuccess() {

                // Connects only when the found VIN equals CarConfigs.vin, ignoring case, and a BLE
                // MAC is set, so CarConfigs.update must have run first.
                if (CarConfigs.vin != null &&CarConfigs.vin.equalsIgnoreCase(vin) &&!TextUtils.isEmpty(CarConfigs.mac)) {
                    //自动连接车辆
                    QuaririaSecureKeyManager.connectVehicleAutomatic(new QuaririaVehicleProperty()
                            .setVin(vin)
                            .setBleId(CarConfigs.mac)
                    );

                }
            }


            @Override
            public void onFail(String msg) {
                Log.e("initSDK","initSDK fail " + msg);
            }
        });
    }

}
