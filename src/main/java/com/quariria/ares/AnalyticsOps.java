package com.quariria.ares;

/**
 * The vehicle and key that later analytics events belong to.
 */
public class AnalyticsOps {
    private static String vin;
    private static String keyId;

    public static void setVin(String vin) {
        AnalyticsOps.vin = vin;
    }

    public static void setKeyId(String keyId) {
        AnalyticsOps.keyId = keyId;
    }
}
