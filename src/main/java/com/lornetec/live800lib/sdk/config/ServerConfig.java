/*
 * Reads the chat server's base address and account values from JVM system properties on every
 * call, so a changed property takes effect on the next call. Each endpoint URL is the base address
 * followed by a fixed path.
 */
package com.lornetec.live800lib.sdk.config;

/**
 * 客服服务端地址与 kab 账号；地址由设置 live800.baseUrl 指定
 */
public class ServerConfig {

    public static String getBaseUrl() {
        // When the property is unset, the built-in default address is used.
        return System.getProperty("live800.baseUrl", "https://chat.example/live800");
    }

    public static String getSendMessageUrl() {
        return getBaseUrl() + "/message/send";
    }

    public static String getRobotMessageUrl() {
        return getBaseUrl() + "/robot/message";
    }

    public static String getRobotEvaluateUrl() {
        return getBaseUrl() + "/robot/evaluate";
    }

    public static String getRobotPredictionUrl() {
        return getBaseUrl() + "/robot/prediction";
    }

    public static String getUnreadCountUrl() {
        return getBaseUrl() + "/message/unreadCount";
    }

    /**
     * kab 渠道的服务账号，未设置时为 null
     */
    public static String getServiceAccount() {
        return System.getProperty("live800.serviceAccount");
    }

    /**
     * Returns null when live800.secretKey is unset.
     */
    public static String getSecretKey() {
        return System.getProperty("live800.secretKey");
    }
}
