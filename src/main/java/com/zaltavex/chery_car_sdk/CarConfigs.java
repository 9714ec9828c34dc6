/*
 * Holds the vehicle and account settings in static fields shared across the process, and refills
 * them from a Flutter argument map. The plugin calls update for "updateConfigs" and
 * "0updateConfig". QuaririaSDKInitHelper and the broadcast receiver read these fields, so an
 * update must come before SDK init.
 */
package com.zaltavex.chery_car_sdk;

import java.util.HashMap;
import java.util.Map;

public class CarConfigs {

    public static void update(Object arguments, CarCallback callback) {
        Map<String, Object> retMap = new HashMap<String, Object>();
        try {
            if (arguments instanceof Map) {
                Map<String, Object> params = (Map<String, Object>) arguments;
                // String.valueOf turns a missing key into the text "null" rather than a Java null,
                // so these six String fields are never null after an update.
                CarConfigs.vin = String.valueOf(params.get("vin"));
                CarConfigs.userId = String.valueOf(params.get("userId"));
                CarConfigs.token = String.valueOf(params.get("token"));
                CarConfigs.phone = String.valueOf(params.get("phone"));
                CarConfigs.host = String.valueOf(params.get("host"));
                CarConfigs.mac = String.valueOf(params.get("mac"));


                if (params.get("accountType") != null) {
                    // The value must already be an Integer; any other type throws, and fields
                    // assigned above stay changed.
                    CarConfigs.accountType = (Integer) params.get("accountType");
                }else {
                    CarConfigs.accountType = 0;
                }
                CarConfigs.deviceId = String.valueOf(params.get("deviceId"));

                if (params.get("airType") != null) {
                    // airType arrives as a String, so "2" gives 2; a non-numeric string throws
                    // into the catch branch.
                    CarConfigs.airType = Integer.parseInt((String) params.get("airType"));
                }else {
                    CarConfigs.airType = 1;
                }

                if (params.get("bluetoothConnected") != null) {
                    CarConfigs.bluetoothConnected = (Boolean) params.get("bluetoothConnected");
                }else {
                    CarConfigs.bluetoothConnected = false;
                }

            }
            // Also reached when arguments is not a Map; nothing changes but code 200 is still
            // returned.
            retMap.put("code", 200);
            retMap.put("msg", "更新配置成功");
            callback.onSuccess(retMap);
        } catch (Exception ex) {
            // A failure also goes through onSuccess, with code -1, so callers read code rather
            // than expect onError.
            retMap.put("code", -1);
            retMap.put("msg", "更新配置失败" + ex.getMessage());
            callback.onSuccess(retMap);
            System.out.println("更新配置报错" + ex.getMessage());
        }
    }

    public static class SingletonHolder {
        public static final CarConfigs INSTANCE = new CarConfigs();
    }

    public static String host;
    public static String vin;
    public static String userId;
    public static String token;
    public static String phone;
    public static String mac;
    public static int accountType;
    public static String deviceId;
    public static int airType;
    public static boolean bluetoothConnected;
    public static String btPath = "/cheryAppData/DKtrans/business";
}
