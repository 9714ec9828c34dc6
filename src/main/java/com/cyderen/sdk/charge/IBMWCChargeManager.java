package com.cyderen.sdk.charge;

import android.app.Activity;

/**
 * Contract of the charge module. Once the host app has refreshed an expired token, it passes the
 * token back through updateTspToken or updateUserToken. unRegisterListener takes no argument.
 */
public interface IBMWCChargeManager {

    /**
     * 初始化充电sdk
     * @param environment 运行环境配置，可以选择Debug环境、Qa 环境或者Release环境
     * @param configModel 充电相关的信息bean
     */
    void InitSDKWithEnvironment(BMWCNetworkEnvironment environment, BMChargeConfigModel configModel);

    /**
     * token过期的监听
     */
    void registerTokenExpiredListener(BMWCTokenExpiredListener listener);

    /**
     * 解除监听
     */
    void unRegisterListener();

    /**
     * token过期 需要APP去刷新token，刷新之后调用此方法传回SDK
     */
    void updateTspToken(String tspToken, String tspUserId);

    /**
     * token过期 用户token
     */
    void updateUserToken(String userToken);

    /**
     * 打开服务站
     * @param context 上下文
     * @param carId 车主车辆ID
     * @param vin 车辆vin码
     * @param tspBaseUrl tsp服务地址
     */
    void openWebAppWithID(Activity context, String carId, String vin, String tspBaseUrl);

    /**
     * @param appInterface 配置js可以调起的原生方法
     */
    void setAppInterface(BMWCAppInterface appInterface);
}
