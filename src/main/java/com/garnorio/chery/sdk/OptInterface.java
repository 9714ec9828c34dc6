/*
 * Defines the vehicle SDK's public contract, which VehOptManager implements. Setup comes first:
 * init supplies the Android Context, initAppConfig stores the product credentials, and
 * setEnvironmentConfig picks test or production. After that, most operations take an app id, a
 * secret and a VIN, return nothing, and hand the outcome to an HttpCallBack. The MQTT group works
 * differently. getMqttData only queries connection parameters over HTTP. connectRtMq opens the
 * connection and reports through an RTMsgClientListener. setRTMessageListener registers the
 * receiver for incoming messages, and disConnectRtMq closes the connection.
 */
package com.garnorio.chery.sdk;

import android.content.Context;

import com.garnorio.chery.apis.HttpCallBack;
import com.garnorio.chery.bean.GeoFenceBean;
import com.garnorio.chery.bean.RTAirBean;
import com.garnorio.chery.bean.RTBookingChargeBean;
import com.garnorio.chery.bean.RTBookingTripBean;
import com.garnorio.chery.bean.RTBookingUpgradingBean;
import com.garnorio.chery.bean.RTSunRoofBean;
import com.garnorio.chery.mqtt.RTMessageListener;
import com.garnorio.chery.mqtt.RTMsgClientListener;

import java.util.List;

/**
 * Implementations match methods to these signatures by parameter types and position, not by
 * parameter names. Callers should therefore rely on the argument order shown here, whatever the
 * names are in an implementing class.
 */
public interface OptInterface {

    // 初始化
    void init(Context context);

    // 设置项目的产品id和产品密钥
    void initAppConfig(String productId, String productSecret);

    // 设置测试环境还是正式环境（0正式，1测试）
    void setEnvironmentConfig(int environment);

    // 查询用户是否有该车操作权限
    void queryPermissionList(String vin, String appId, String appSecret, List<String> list, HttpCallBack callBack);

    // 充电预约计划
    void chargingPlanDetail(String appid, String secret, String vin, HttpCallBack callback);

    // 定时开关
    void rtTripSwitch(String appid, String secret, String vin, RTBookingTripBean tripBean, HttpCallBack callback);

    // 充电预约
    void rtBookingCharge(String appid, String secret, String vin, RTBookingChargeBean chargeBean, HttpCallBack callback);

    /**
     * This is the only remote call here with no VIN or app credentials; it takes just two strings
     * and the callback. In VehOptManager, both strings are forwarded unchanged to the remote
     * verify-code request.
     */
    void sendVerificationCode(final String phoneNumber, final String smsTemplateCode, final HttpCallBack callback);

    //获取mqtt接口
    void getMqttData(String appid, String secret, String vin, final HttpCallBack callback);

    /**
     * The connection outcome goes to the RTMsgClientListener, whose two hooks cover success and
     * failure with an error code, rather than to an HttpCallBack. In VehOptManager this uses the
     * Context stored by init, so init should be called first.
     */
    void connectRtMq(String appid, String secret, String vin, final RTMsgClientListener listener);

    //远程车况
    void getVehicleConditionData(String appid, String secret, String vin, HttpCallBack callback);

    //诊断状态和告警状态
    void getDiagnoseData(String appid, String secret, String vin, HttpCallBack callback);

    //上次行程轨迹概览
    void getLastDriveInfo(String appid, String secret, String vin, HttpCallBack callback);

    //上次行程轨迹详细
    void getLastTimeDetailed(String appid, String secret, String vin, HttpCallBack callback);

    //一天行程轨迹
    void getOneDay(String appid, String secret, String vin, String dateStr, HttpCallBack callback);

    //寻车
    void rtFindCar(String appid, String secret, String vin, HttpCallBack callback);

    //一键空调开关
    void rtAirState(String appid, String secret, String vin, RTAirBean rtAirBean, HttpCallBack callback);

    //车门开关
    void rtDoorState(String appid, String secret, String vin, String state, HttpCallBack callback);

    //车窗开关
    void rtWindowState(String appid, String secret, String vin, String state, HttpCallBack callback);

    //后备箱开关
    void rtTrunkLock(String appid, String secret, String vin, HttpCallBack callback);

    //电子围栏创建
    void addGeoFence(String appid, String secret, String vin, GeoFenceBean geoFenceBean, HttpCallBack callback);

    //电子围栏查询
    void getGeoFence(String appid, String secret, String vin, HttpCallBack callback);

    //提车模式
    void getMaintain(String appid, String secret, String vin, HttpCallBack callback);

    //查询车机app行程记录开关状态
    void getTripRecordStatus(String appid, String secret, String vin, HttpCallBack callback);

    //全景天窗
    void rtSunroofOperateState(String appid, String secret, String vin, RTSunRoofBean rtSunRoofBean, HttpCallBack callback);

    //引擎启停
    void rtEngineState(String appid, String secret, String vin, String state, String password, HttpCallBack callback);

    // 一键升温
    void rcOneClickHeating(String appid, String secret, String vin, String exteriorLight, String blowingSpeed, String temperature, HttpCallBack callBack);

    // 一键暖风
    void rtAutoAirState(String appid, String secret, String vin, String onstate, HttpCallBack callback);

    // 后备箱
    void rtLiftGateOperateState(String appid, String secret, String vin, String switchState, HttpCallBack callback);

    // 升级预约设置
    void rtSetUpgradePlan(String appid, String secret, String vin, RTBookingUpgradingBean rtBookingUpgradingBean, HttpCallBack callback);

    // 升级预约查询（任务id）
    void rtUpgrading(String appid, String secret, String vin, String jobHuId, HttpCallBack callback);

    // 发送地址给车机  addressName:地址名称  reservations:车机名称  latitude:纬度  longitude:经度（请使用国测局坐标）
    void sendAddressToCar(String appid, String secret, String vin, String addressName, String reservations, String latitude, String longitude, HttpCallBack callback);

    /**
     * 监听mqtt消息的回调
     */
    void setRTMessageListener(RTMessageListener messageListener);

    /**
     * 断开mqtt连接
     */
    void disConnectRtMq();

    /*设置数字钥匙*/
    void setGeoFence(String appid, String secret, String vin, String isOpen, String vid, HttpCallBack callback);
    /*设置被盗提醒状态*/
    void rtTheftRemindStatus(String appid, String secret, String vin, String theftStatus, HttpCallBack callBack);
    /*请求升级任务状态*/
    void getOtaTaskStatus(String appId, String appSecret, String vin, String jobHuId, HttpCallBack callback);
    /*任务状态详情*/
    void getOtaTaskDetail(String appId, String appSecret, String vin, String jobHuId, HttpCallBack callback);
}
