/*
 * Single shared entry point that implements OptInterface and adds a few extra operations, all
 * delegating to other singletons. Setup calls store their values in PreferenceStore, ApiConfig,
 * ApiEndpoints, RTMqttAddress, HttpManager and LogUtil, so settings apply process-wide rather than
 * to this object. Each remote vehicle operation passes its arguments and HttpCallBack unchanged,
 * in the same order, to a VehicleRemoteApi method and returns nothing. The MQTT calls go through
 * CMMqttManager, VehicleRtManager and RTMessageManager. The only state kept here is the Context
 * from init, which both connect methods hand to CMMqttManager; without init they pass null.
 */
package com.garnorio.chery.sdk;

import android.content.Context;

import app.remote.ApiConfig;
import app.remote.ApiEndpoints;
import app.remote.HttpManager;
import app.vehicle.VehicleRemoteApi;
import app.vehicle.VehicleRtManager;
import app.util.PreferenceStore;
import messaging.CMMqttManager;
import messaging.RTMessageManager;
import messaging.RTMqttAddress;

import com.garnorio.chery.apis.HttpCallBack;
import com.garnorio.chery.apis.IHttpLogListener;
import com.garnorio.chery.bean.GeoFenceBean;
import com.garnorio.chery.bean.RTAirBean;
import com.garnorio.chery.bean.RTBookingChargeBean;
import com.garnorio.chery.bean.RTBookingTripBean;
import com.garnorio.chery.bean.RTBookingUpgradingBean;
import com.garnorio.chery.bean.RTSunRoofBean;
import com.garnorio.chery.mqtt.RTMessageListener;
import com.garnorio.chery.mqtt.RTMsgClientListener;
import com.garnorio.chery.utils.LogUtil;

import java.util.List;

public class VehOptManager implements OptInterface {

    public static final String TAG = "VehOptManager";

    /**
     * Holder idiom: the JVM initializes SingleHolder the first time it is accessed, so the
     * instance is created lazily on first use, and class initialization runs only once even with
     * several threads.
     */
    public static class SingleHolder {
        public static VehOptManager ins = new VehOptManager();
    }

    /**
     * Each call returns the same object, so configuration done through one caller is seen by all
     * others.
     */
    public static VehOptManager getInstance() {
        return SingleHolder.ins;
    }

    /**
     * Set only by init and read only by the two connect methods. It stays set after
     * disConnectRtMq, so a reconnect reuses it.
     */
    public Context context;

    /**
     * The listener is installed on the shared HttpManager, so it observes HTTP logging for the
     * whole SDK, not only calls made through this class.
     */
    public void setIHttpLogListener(IHttpLogListener callback) {
        HttpManager.getInstance().setLogListener(callback);
    }

    /**
     * The debug line runs before the switch, so it obeys the previous setting. For example,
     * turning output on from off does not print this line.
     */
    public void setLogOut(boolean isPrint) {
        LogUtil.d(TAG, "setLogOut " + isPrint);
        LogUtil.setLogOut(isPrint);
    }

    /**
     * PreferenceStore is initialized with the same Context that is stored for the MQTT connect
     * methods.
     */
    @Override
    public void init(Context context) {
        this.context = context;
        LogUtil.d(TAG, "init");
        PreferenceStore.getInstance().init(context);
    }

    /**
     * These product credentials are held once in ApiConfig. They are separate from the appid and
     * secret arguments passed to each remote call.
     */
    @Override
    public void initAppConfig(String productId, String productSecret) {
        LogUtil.d(TAG, "initAppConfig");
        ApiConfig.getInstance().setCredentials(productId, productSecret);
    }

    /**
     * One comparison drives both switches, so MQTT and HTTP always target the same environment.
     * For example, 1 selects test for both, while 0, 2 or -1 all select production.
     */
    @Override
    public void setEnvironmentConfig(int environment) {
        LogUtil.d(TAG, "setEnvironmentConfig");
        // 测试环境与生产环境切换
        RTMqttAddress.getInstance().setTestMode(1 == environment);
        ApiEndpoints.getInstance().setUseTestServer(1 == environment);
    }

    /**
     * Not part of OptInterface, so it is reachable only through a VehOptManager reference. The
     * brand string is stored in ApiEndpoints without any checking here.
     */
    public void setBrandConfig(String brand) {
        LogUtil.d(TAG, "setBrandConfig");
        ApiEndpoints.getInstance().setBrandType(brand);
    }

    /**
     * Values are forwarded by position, so whatever the caller passes first reaches queryAppRoles
     * first, whatever the parameter is called here or in OptInterface.
     */
    @Override
    public void queryPermissionList(String accessToken, String userId, String vin, List<String> list, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryAppRoles(accessToken, userId, vin, list, callback);
    }

    /**
     * Only userId and vin appear in the log; the token is written as ***. getOtaUpgradeTaskPlan
     * below logs the same way.
     */
    public void getOtaUpgradeDetailByVin(String accessToken, String userId, String vin, HttpCallBack callback) {
        LogUtil.d(TAG, "getOtaUpgradeDetailByVin token=***   userId=" + userId + "   vin=" + vin);
        VehicleRemoteApi.getInstance().queryVehicleOwner(accessToken, userId, vin, callback);
    }

    public void getOtaUpgradeTaskPlan(String accessToken, String userId, String vin, HttpCallBack callback) {
        LogUtil.d(TAG, "getOtaUpgradeTaskPlan token=***   userId=" + userId + "   vin=" + vin);
        VehicleRemoteApi.getInstance().queryVehicleLocation(accessToken, userId, vin, callback);
    }

    public void postOtaUpgradeRightNow(String accessToken, String userId, String vin, String taskId, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryTask(accessToken, userId, vin, taskId, callback);
    }

    public void getOtaUpgradeStatusByVin(String accessToken, String userId, String vin, String taskId, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().cancelUpgradeTask(accessToken, userId, vin, taskId, callback);
    }

    /**
     * reserveTime is a boxed Long, so null is accepted by the signature and forwarded as is. No
     * unit conversion or range check happens here.
     */
    public void setOtaUpgradeReserveTask(String accessToken, String userId, String vin, String taskPlanId, Long reserveTime, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().scheduleUpgrade(accessToken, userId, vin, taskPlanId, reserveTime, callback);
    }

    /**
     * Alias of chargingPlanDetail, so any change to that method also changes this one.
     */
    public void rtChargingPlan(String token, String userId, String vin, HttpCallBack callback) {
        chargingPlanDetail(token, userId, vin, callback);
    }

    @Override
    public void rtTripSwitch(String token, String userId, String vin, RTBookingTripBean tripBean, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().setTripBooking(token, userId, vin, tripBean, callback);
    }

    @Override
    public void rtBookingCharge(String accessToken, String userId, String vin, RTBookingChargeBean chargeBean, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().setChargeBooking(accessToken, userId, vin, chargeBean, callback);
    }

    public void trippingPlanDetail(String token, String userId, String vin, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryVehicleSettings(token, userId, vin, callback);
    }

    @Override
    public void chargingPlanDetail(String token, String userId, String vin, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryVehicleDetail(token, userId, vin, callback);
    }


    @Override
    public void rtFindCar(String accessToken, String userId, String vin, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryVehicleAlarm(accessToken, userId, vin, callback);
    }

    @Override
    public void rtAirState(String accessToken, String userId, String vin, RTAirBean rtAirBean, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().setAirConditioning(accessToken, userId, vin, rtAirBean, callback);
    }

    @Override
    public void rtDoorState(String accessToken, String userId, String vin, String open, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().setDoorState(accessToken, userId, vin, open, callback);
    }

    @Override
    public void rtWindowState(String accessToken, String userId, String vin, String open, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().setWindowState(accessToken, userId, vin, open, callback);
    }

    @Override
    public void rtTrunkLock(String accessToken, String userId, String vin, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryVehicleHistory(accessToken, userId, vin, callback);
    }

    @Override
    public void setGeoFence(String appid, String secret, String vin, String isOpen, String vid, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().setDigitalKey(appid, secret, vin, isOpen, vid, callback);
    }

    /**
     * Read counterpart of rtTheftRemindStatus. It is not declared in OptInterface.
     */
    public void getTheftRemindStatus(String appid, String secret, String vin, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryTheftRecord(appid, secret, vin, callback);
    }

    @Override
    public void rtTheftRemindStatus(String appid, String secret, String vin, String status, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().setTheftRemind(appid, secret, vin, status, callback);
    }

    @Override
    public void getOtaTaskStatus(String appId, String appSecret, String vin, String jobHuId, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryUpgradeTask(appId, appSecret, vin, jobHuId, callback);
    }

    @Override
    public void getOtaTaskDetail(String appId, String appSecret, String vin, String jobHuId, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryUpgradeTaskStatus(appId, appSecret, vin, jobHuId, callback);
    }

    @Override
    public void getGeoFence(String accessToken, String userId, String vin, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryUserBindingList(accessToken, userId, vin, callback);
    }

    @Override
    public void getMaintain(String accessToken, String userId, String vin, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryUserVehicle(accessToken, userId, vin, callback);
    }

    @Override
    public void getTripRecordStatus(String accessToken, String userId, String vin, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryVehicleState(accessToken, userId, vin, callback);
    }

    @Override
    public void rtSunroofOperateState(String accessToken, String userId, String vin, RTSunRoofBean rtSunRoofBean, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().setSunroof(accessToken, userId, vin, rtSunRoofBean, callback);
    }

    @Override
    public void rtEngineState(String accessToken, String userId, String vin, String onOff, String seekType, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().setEngineState(accessToken, userId, vin, onOff, seekType, callback);
    }

    @Override
    public void rcOneClickHeating(String appid, String secret, String vin, String state, String rate, String temperature, HttpCallBack callBack) {
        VehicleRemoteApi.getInstance().setRemoteSwitch(appid, secret, vin, state, rate, temperature, callBack);
    }

    @Override
    public void rtAutoAirState(String accessToken, String userId, String vin, String onstate, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().setOpenAirState(accessToken, userId, vin, onstate, callback);
    }

    @Override
    public void rtLiftGateOperateState(String accessToken, String userId, String vin, String switchState, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().setLiftgate(accessToken, userId, vin, switchState, callback);
    }

    @Override
    public void rtSetUpgradePlan(String accessToken, String userId, String vin, RTBookingUpgradingBean rtBookingUpgradingBean, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().setUpgradeBooking(accessToken, userId, vin, rtBookingUpgradingBean, callback);
    }

    @Override
    public void rtUpgrading(String accessToken, String userId, String vin, String jobHuId, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().deleteTask(accessToken, userId, vin, jobHuId, callback);
    }

    /**
     * Latitude and longitude remain strings and are forwarded without parsing or range checks in
     * this class.
     */
    @Override
    public void sendAddressToCar(String accessToken, String userId, String vin, String address_name, String reservations, String latitude, String longitude, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().createGeoFence(accessToken, userId, vin, address_name, reservations, latitude, longitude, callback);
    }

    @Override
    public void sendVerificationCode(String accessToken, String userId, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().requestVerifyCode(accessToken, userId, callback);
    }

    //添加电子围栏
    @Override
    public void addGeoFence(String accessToken, String userId, String vin, GeoFenceBean geoFenceBean, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().createGeoFenceFromBean(accessToken, userId, vin, geoFenceBean, callback);
    }

    //查车机mqtt参数
    @Override
    public void getMqttData(String appid, String secret, String vin, HttpCallBack callback) {
        // Only an HTTP query: it opens no MQTT connection and changes no state in this class.
        VehicleRemoteApi.getInstance().queryUserBinding(appid, secret, vin, callback);
    }

    //本地mqtt连接
    @Override
    public void connectRtMq(String appid, String secret, String vin, RTMsgClientListener listener) {
        // The Context is handed to the MQTT manager before connect, so it is already in place when
        // the connection starts. It is the value stored by init, or null if init was never called.
        CMMqttManager.getInstance().setContext(context);
        VehicleRtManager.getInstance().connect(appid, secret, vin, listener);
    }

    /**
     * Not in OptInterface. It takes caller-supplied MQTT user name and password, and reads the
     * topic from RTMqttAddress, the same object whose test mode setEnvironmentConfig switches.
     */
    public void connectRtMqByPwd(String appid, String secret, String vin, String userName, String passWord, RTMsgClientListener listener) {
        CMMqttManager.getInstance().setContext(context);
        VehicleRtManager.getInstance().connect(vin, secret, userName, passWord, RTMqttAddress.getInstance().getControlTopic(), listener);
    }

    @Override
    public void getVehicleConditionData(String appid, String secret, String vin, HttpCallBack callback) {
        // The secret is masked as *** and only the VIN is written out.
        LogUtil.d(TAG, "getVehicleConditionData secret=***   vin=" + vin);
        VehicleRemoteApi.getInstance().queryVehicleTrack(appid, secret, vin, callback);
    }

    @Override
    public void getDiagnoseData(String appid, String secret, String vin, HttpCallBack callback) {
        LogUtil.d(TAG, "getDiagnoseData");
        VehicleRemoteApi.getInstance().queryByVin(appid, secret, vin, callback);

    }

    @Override
    public void getLastDriveInfo(String appid, String secret, String vin, HttpCallBack callback) {

        LogUtil.d(TAG, "getLastDriveInfo");
        VehicleRemoteApi.getInstance().queryStatusByVin(appid, secret, vin, callback);
    }

    @Override
    public void getLastTimeDetailed(String appid, String secret, String vin, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryVehicleInfo(appid, secret, vin, callback);
    }

    @Override
    public void getOneDay(String appid, String secret, String vin, String dateStr, HttpCallBack callback) {
        VehicleRemoteApi.getInstance().queryByDate(appid, secret, vin, dateStr, callback);

    }

    /**
     * The listener is stored in RTMessageManager, not in this class, and disConnectRtMq does not
     * clear it.
     */
    @Override
    public void setRTMessageListener(RTMessageListener messageListener) {
        RTMessageManager.getInstance().setListener(messageListener);
    }

    /**
     * Only the CMMqttManager connection is closed. The context field and the registered message
     * listener are left as they are.
     */
    @Override
    public void disConnectRtMq() {
        CMMqttManager.getInstance().disconnect();
    }

}
