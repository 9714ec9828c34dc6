package com.zaltavex.chery_car_sdk;

/**
 * btAppId supplies the Quariria app id in QuaririaSDKInitHelper.initSDK. The VIN, user and token used
 * at runtime come from CarConfigs, not from here.
 */
public class BaseConfig {
    public final static String btAppId = "YOUR_BT_APP_ID";
    public final static String otaId = "YOUR_OTA_ID";

    public static final String appId = "YOUR_APP_ID";
    public static final String secretKey = "YOUR_SECRET_KEY";


    public static final String appId_prod = "YOUR_PROD_APP_ID";
    public static final String secretKey_prod = "YOUR_PROD_SECRET_KEY";

    public static final String vin = "T19FL3TESTVIN8573";

    public static final String userId = "YOUR_USER_ID";

    public static final String token = "YOUR_TOKEN";

}
