/*
 * Native operations the host app implements for web pages to call; each takes a string parameter
 * and replies through BMWCCallback.
 */
package com.cyderen.sdk.charge;

public interface BMWCAppInterface {

    /**
     * 返回车联网车辆数据
     */
    void getCarStatus(String param, BMWCCallback callback);

    /**
     * 设置默认车辆
     */
    void setDefaultCar(String param, BMWCCallback callback);

    /**
     * 发送目的地点到车辆
     */
    void sendToCar(String param, BMWCCallback callback);

    /**
     * 去支付
     */
    void toPay(String param, BMWCCallback callback);
}
