/*
 * Lists the three runtime environments, each pairing an app key with a default gateway URL that
 * TopRepository reads when it builds its API client.
 */
package com.cyderen.webcontainer.plug.top;

/**
 * 运行环境
 */
public enum TopEnv {
    DAILY("YOUR_DAILY_APP_KEY", "http://gw.api.tbsandbox.com/router/rest"),// 日常
    PRE("YOUR_PRE_APP_KEY", "https://pre-gw.api.taobao.com/router/rest"),// 预发
    ONLINE("YOUR_ONLINE_APP_KEY", "https://gw.api.taobao.com/router/rest");// 线上

    private String appKey;
    private String serverUrl;

    TopEnv(String appKey, String serverUrl) {
        this.appKey = appKey;
        this.serverUrl = serverUrl;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getServerUrl() {
        // A system property named top.serverUrl.<constant name> overrides the default URL, so
        // setting top.serverUrl.PRE changes only PRE and leaves the others unchanged.
        return System.getProperty("top.serverUrl." + name(), serverUrl);
    }
}
