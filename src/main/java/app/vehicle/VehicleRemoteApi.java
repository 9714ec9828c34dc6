/*
 * Builds and sends the vehicle HTTP POST calls: diagnostics, trip records, remote control of
 * doors, windows, air conditioning, sunroof and engine, geofences, OTA upgrade tasks, bookings,
 * permissions and verification codes. Each request method follows the same path. It gets a URL
 * from the ApiEndpoints singleton and fills a new HashMap with business fields.
 * ApiConfig.buildSignedRequest turns that map into the body, and ApiConfig.buildUserParams builds
 * the header from the token and user id. All four then go to HttpManager.postJson. The class keeps
 * no per-call state, the request methods return nothing, and replies reach the caller only through
 * the HttpCallBack it passes in.
 */
package app.vehicle;

import app.remote.ApiConfig;
import app.remote.ApiEndpoints;
import app.remote.HttpManager;

import com.garnorio.chery.apis.HttpCallBack;
import com.garnorio.chery.bean.GeoFenceBean;
import com.garnorio.chery.bean.OtaUpgradePlanStartTimeData;
import com.garnorio.chery.bean.RTAirBean;
import com.garnorio.chery.bean.RTBookingChargeBean;
import com.garnorio.chery.bean.RTBookingTripBean;
import com.garnorio.chery.bean.RTBookingUpgradingBean;
import com.garnorio.chery.bean.RTSunRoofBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车辆业务远程接口门面。
 *
 * 封装诊断、行程、车辆控制、地理围栏、OTA、
 * 预约等车辆相关 HTTP 业务调用。
 */
public class VehicleRemoteApi {

    /**
     * The constructor is private, so the only instance is the one held by SingletonHolder.
     */
    private VehicleRemoteApi() {
        super();
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so INSTANCE, only on first access,
     * and class initialisation runs once even when several threads arrive together.
     */
    public static class SingletonHolder {
        public static final VehicleRemoteApi INSTANCE = new VehicleRemoteApi();
    }

    /**
     * Returns the shared instance; the first call triggers creation of SingletonHolder.INSTANCE.
     */
    public static VehicleRemoteApi getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Sends only the vin in the body to the endpoint from getDiagnoseDataUrl, while userId travels
     * in the header. No argument is checked for null here: HashMap accepts null values, so a null
     * vin still becomes a vin entry.
     */
    public void queryByVin(String userAuthToken, String userId, String vin,
                           HttpCallBack callBack) {
        String url = ApiEndpoints.getInstance().getDiagnoseDataUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        // Order shared by every method in this class: params is filled completely first, the body
        // is built from it next, then the header, then the post.
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        // Nothing is returned; success or failure is reported only through callBack.
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryUpgradeTask(String userAuthToken, String userId, String vin, String upgradeTaskId,
                                 HttpCallBack callBack) {
        // Posts vin, userId and upgradeTaskId to the endpoint from getUpgradeTaskStatusUrl. Unlike
        // queryUpgradeTaskStatus, upgradeTaskId is put even when it is null.
        String url = ApiEndpoints.getInstance().getUpgradeTaskStatusUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("upgradeTaskId", upgradeTaskId);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryStatusByVin(String userAuthToken, String userId, String vin,
                                 HttpCallBack callBack) {
        // Posts only the vin to the endpoint from getLastTripTimeUrl.
        String url = ApiEndpoints.getInstance().getLastTripTimeUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryVehicleInfo(String userAuthToken, String userId, String vin,
                                 HttpCallBack callBack) {
        // Posts only the vin to the endpoint from getLastTripTimeDetailedUrl.
        String url = ApiEndpoints.getInstance().getLastTripTimeDetailedUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryUserVehicle(String userAuthToken, String userId, String vin,
                                 HttpCallBack callBack) {
        // Posts vin and also userId in the body to the endpoint from getMaintainAdviceUrl.
        String url = ApiEndpoints.getInstance().getMaintainAdviceUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryUserBinding(String userAuthToken, String userId, String vin,
                                 HttpCallBack callBack) {
        // Posts vin and userId to the endpoint from getMqttDataUrl. VehicleRtManager.connect reads
        // userName, password and topicName from the reply to this call, so the reply fields must
        // keep those names.
        String url = ApiEndpoints.getInstance().getMqttDataUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 设置尾门操作状态
     */
    public void setLiftgate(String userAuthToken, String userId, String vin, String liftgateOperateState,
                            HttpCallBack callBack) {
        // liftgateOperateState is forwarded as a string with no check on its value. userId goes
        // into the body here as well as into the header.
        String url = ApiEndpoints.getInstance().getLiftgateOperateStateUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("liftgateOperateState", liftgateOperateState);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /*
     * 设置防盗提醒命令
     */
    public void setTheftRemind(String userAuthToken, String userId, String vin, String theftRemindStatus,
                               HttpCallBack callBack) {
        // theftRemindStatus is forwarded unchecked to the endpoint from
        // getTheftRemindStatusCommandUrl. The matching read, queryTheftRecord, uses
        // getTheftRemindStatusUrl instead.
        String url = ApiEndpoints.getInstance().getTheftRemindStatusCommandUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("theftRemindStatus", theftRemindStatus);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 查询防盗提醒状态
     */
    public void queryTheftRecord(String userAuthToken, String userId, String vin,
                                 HttpCallBack callBack) {
        // Reads with only the vin in the body, unlike setTheftRemind, which also sends userId.
        String url = ApiEndpoints.getInstance().getTheftRemindStatusUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryVehicleState(String userAuthToken, String userId, String vin,
                                  HttpCallBack callBack) {
        // Posts only the vin to the endpoint from getTripRecordStatusUrl.
        String url = ApiEndpoints.getInstance().getTripRecordStatusUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryVehicleTrack(String userAuthToken, String userId, String vin,
                                  HttpCallBack callBack) {
        // Posts only the vin to the endpoint from getVehicleConditionDataUrl.
        String url = ApiEndpoints.getInstance().getVehicleConditionDataUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 寻车
     */
    public void queryVehicleAlarm(String userAuthToken, String userId, String vin,
                                  HttpCallBack callBack) {
        // Posts vin and userId to the endpoint from getFindCarUrl.
        String url = ApiEndpoints.getInstance().getFindCarUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryVehicleHistory(String userAuthToken, String userId, String vin,
                                    HttpCallBack callBack) {
        // Posts vin and userId to the endpoint from getTrunkLockUrl.
        String url = ApiEndpoints.getInstance().getTrunkLockUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryVehicleSettings(String userAuthToken, String userId, String vin,
                                     HttpCallBack callBack) {
        // Posts only the vin to the endpoint from getTrippingPlanDataUrl.
        String url = ApiEndpoints.getInstance().getTrippingPlanDataUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 按日期查询
     */
    public void queryByDate(String userAuthToken, String userId, String vin,
                            String searchDate, HttpCallBack callBack) {
        // searchDate is forwarded exactly as given. No format is enforced here, so the caller must
        // supply the form the endpoint from getTripRecordOneDayUrl expects.
        String url = ApiEndpoints.getInstance().getTripRecordOneDayUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("searchDate", searchDate);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 查询OTA任务详情
     */
    public void queryUpgradeTaskStatus(String userAuthToken, String userId, String vin, String taskId,
                                       HttpCallBack callBack) {
        // vin and userId are always present. upgradeTaskId is added only for a non-null taskId, so
        // passing null sends the request to getUpgradeTaskDetailUrl with no task id key at all.
        String url = ApiEndpoints.getInstance().getUpgradeTaskDetailUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        if (taskId != null) {
            params.put("upgradeTaskId", taskId);
        }
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void cancelUpgradeTask(String userAuthToken, String userId, String vin, String taskId,
                                  HttpCallBack callBack) {
        // Sends vin and upgradeTaskId but no userId in the body to getUpgradeTaskStatusQueryUrl. A
        // null taskId is still sent as a null entry rather than left out.
        String url = ApiEndpoints.getInstance().getUpgradeTaskStatusQueryUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("upgradeTaskId", taskId);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryTask(String userAuthToken, String userId, String vin, String taskId,
                          HttpCallBack callBack) {
        // Uses the key taskId, not upgradeTaskId, and posts vin, userId and taskId to the endpoint
        // from getUpgradingCommandUrl.
        String url = ApiEndpoints.getInstance().getUpgradingCommandUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("taskId", taskId);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void deleteTask(String userAuthToken, String userId, String vin, String taskId,
                           HttpCallBack callBack) {
        // Same three keys as queryTask, sent to the endpoint from getUpgradingUrl. taskId is put
        // even when null.
        String url = ApiEndpoints.getInstance().getUpgradingUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("taskId", taskId);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 设置车窗状态
     */
    public void setWindowState(String userAuthToken, String userId, String vin, String windowState,
                               HttpCallBack callBack) {
        // windowState is forwarded unchecked together with vin and userId to the endpoint from
        // getWindowStateUrl.
        String url = ApiEndpoints.getInstance().getWindowStateUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("windowState", windowState);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 设置空调状态
     */
    public void setOpenAirState(String userAuthToken, String userId, String vin, String openAirState,
                                HttpCallBack callBack) {
        // openAirState is forwarded unchecked to the endpoint from getOpenAirStateUrl. The
        // detailed air settings go through setAirConditioning instead.
        String url = ApiEndpoints.getInstance().getOpenAirStateUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("openAirState", openAirState);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 设置车门状态
     */
    public void setDoorState(String userAuthToken, String userId, String vin, String doorState,
                             HttpCallBack callBack) {
        // doorState is forwarded unchecked together with vin and userId to the endpoint from
        // getDoorStateUrl.
        String url = ApiEndpoints.getInstance().getDoorStateUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("doorState", doorState);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 查询APP角色权限列表
     */
    public void queryAppRoles(String userAuthToken, String userId, String vehicleTypeId, List<String> appRoleTypes,
                              HttpCallBack callBack) {
        // This request carries no vin; it sends userId and vehicleTypeId. appRoleTypeList is
        // included only when the list is non-null. An empty list is still included, and the list
        // object itself is placed in params.
        String url = ApiEndpoints.getInstance().getPermissionListUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("vehicleTypeId", vehicleTypeId);
        if (appRoleTypes != null) {
            params.put("appRoleTypeList", appRoleTypes);
        }
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryUserBindingList(String userAuthToken, String userId, String vin,
                                     HttpCallBack callBack) {
        // Posts vin and userId to the endpoint from getGeoFenceUrl.
        String url = ApiEndpoints.getInstance().getGeoFenceUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryVehicleOwner(String userAuthToken, String userId, String vin,
                                  HttpCallBack callBack) {
        // Posts only the vin to the endpoint from getUpgradeTaskDetailCheckUrl.
        String url = ApiEndpoints.getInstance().getUpgradeTaskDetailCheckUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryVehicleLocation(String userAuthToken, String userId, String vin,
                                     HttpCallBack callBack) {
        // Posts only the vin to the endpoint from getUpgradeTaskPlanUrl.
        String url = ApiEndpoints.getInstance().getUpgradeTaskPlanUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 设置数字钥匙状态
     */
    public void setDigitalKey(String userAuthToken, String userId, String vin, String keyId, String state,
                              HttpCallBack callBack) {
        // The state argument is sent under the key type, next to keyId, vin and userId, to the
        // endpoint from getSetGeoFenceStateUrl. Every field is put even when null.
        String url = ApiEndpoints.getInstance().getSetGeoFenceStateUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("keyId", keyId);
        params.put("type", state);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 请求验证码
     */
    public void requestVerifyCode(String phoneNum, String codeType,
                                  HttpCallBack callBack) {
        // The body holds only telephone and codeType, with no vin or user id, so this call can be
        // made before any user session exists.
        String url = ApiEndpoints.getInstance().getVerificationCodeUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("telephone", phoneNum);
        params.put("codeType", codeType);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        // The header is built with a null token and a null user id, so it carries no user
        // identity.
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(null, null);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 设置发动机状态
     */
    public void setEngineState(String userAuthToken, String userId, String vin, String engineState,
                               String engineTime, HttpCallBack callBack) {
        // engineState is always sent. engineTime is sent only when it is non-null and non-empty,
        // so null and "" both leave the key out. For example, engineTime "10" adds engineTime=10,
        // while "" sends only vin, userId and engineState.
        String url = ApiEndpoints.getInstance().getEngineStateUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("engineState", engineState);
        if (engineTime != null && engineTime.length() > 0) {
            params.put("engineTime", engineTime);
        }
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 设置空调设置
     */
    public void setAirConditioning(String userAuthToken, String userId, String vin, RTAirBean bean,
                                   HttpCallBack callBack) {
        // bean must be non-null because its getters are called without a check. airType, airState
        // and airTemperature are always put, even when their getters return null.
        String url = ApiEndpoints.getInstance().getAirStateUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("airType", bean.getAirType());
        params.put("airState", bean.getAirState());
        params.put("airTemperature", bean.getAirTemperature());
        // From here on, each field is added only when its getter returns non-null, so an unset
        // option is left out of the body instead of being sent as null. Each key is its getter's
        // name without "get" and with the first letter lowered, e.g. getFWinHeatingState gives
        // fWinHeatingState.
        if (bean.getAirTime() != null) {
            params.put("airTime", bean.getAirTime());
        }
        if (bean.getAirPurification() != null) {
            params.put("airPurification", bean.getAirPurification());
        }
        if (bean.getFWinHeatingState() != null) {
            params.put("fWinHeatingState", bean.getFWinHeatingState());
        }
        if (bean.getRWinHeatingState() != null) {
            params.put("rWinHeatingState", bean.getRWinHeatingState());
        }
        if (bean.getDSeatHeatingState() != null) {
            params.put("dSeatHeatingState", bean.getDSeatHeatingState());
        }
        if (bean.getPSeatHeatingState() != null) {
            params.put("pSeatHeatingState", bean.getPSeatHeatingState());
        }
        if (bean.getDSeatVentilateState() != null) {
            params.put("dSeatVentilateState", bean.getDSeatVentilateState());
        }
        if (bean.getPSeatVentilateState() != null) {
            params.put("pSeatVentilateState", bean.getPSeatVentilateState());
        }
        // The keys with suffix 2 follow the same omit-when-null rule as those above.
        if (bean.getLSeatVentilateState2() != null) {
            params.put("lSeatVentilateState2", bean.getLSeatVentilateState2());
        }
        if (bean.getMSeatVentilateState2() != null) {
            params.put("mSeatVentilateState2", bean.getMSeatVentilateState2());
        }
        if (bean.getRSeatVentilateState2() != null) {
            params.put("rSeatVentilateState2", bean.getRSeatVentilateState2());
        }

        if (bean.getLSeatHeatingState2() != null) {
            params.put("lSeatHeatingState2", bean.getLSeatHeatingState2());
        }
        if (bean.getMSeatHeatingState2() != null) {
            params.put("mSeatHeatingState2", bean.getMSeatHeatingState2());
        }
        if (bean.getRSeatHeatingState2() != null) {
            params.put("rSeatHeatingState2", bean.getRSeatHeatingState2());
        }
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 天窗开关
     */
    public void setSunroof(String userAuthToken, String userId, String vin, RTSunRoofBean bean,
                           HttpCallBack callBack) {
        // With a null bean only vin and userId are sent. With a bean present, all three sunroof
        // fields are put even if some of them are null.
        String url = ApiEndpoints.getInstance().getSunroofOperateStateUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        if (bean != null) {
            params.put("sunroofType", bean.getSunroofType());
            params.put("sunroofState", bean.getSunroofState());
            params.put("sunroofOperateState", bean.getSunroofOperateState());
        }
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 设置充电预约
     */
    public void setChargeBooking(String userAuthToken, String userId, String vin, RTBookingChargeBean bean,
                                 HttpCallBack callBack) {
        // A null bean sends only vin and userId. Otherwise chargeAppintStatus and the list from
        // getChargeAppintList are placed into params unchanged, keeping the keys' spelling as
        // written.
        String url = ApiEndpoints.getInstance().getChargeAppointUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        if (bean != null) {
            params.put("chargeAppintStatus", bean.getChargeAppintStatus());
            params.put("chargeAppintList", bean.getChargeAppintList());
        }
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void queryVehicleDetail(String userAuthToken, String userId, String vin,
                                   HttpCallBack callBack) {
        // Posts vin and userId to the endpoint from getChargingPlanDataUrl.
        String url = ApiEndpoints.getInstance().getChargingPlanDataUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 设置行程预约
     */
    public void setTripBooking(String userAuthToken, String userId, String vin, RTBookingTripBean bean,
                               HttpCallBack callBack) {
        // The bean's item list travels under the key tripSwitchList, not under its getter's name,
        // next to tripSwitchStatus and airType. A null bean sends only vin and userId.
        String url = ApiEndpoints.getInstance().getTripSwitchUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        if (bean != null) {
            params.put("tripSwitchStatus", bean.getTripSwitchStatus());
            params.put("airType", bean.getAirType());
            params.put("tripSwitchList", bean.getBookingTripItemBeans());
        }
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 设置升级预约
     */
    public void setUpgradeBooking(String userAuthToken, String userId, String vin,
                                  RTBookingUpgradingBean bean, HttpCallBack callBack) {
        // taskId and the bean's list, sent as upgradePlanList, are added only with a non-null
        // bean. scheduleUpgrade fills the same upgradePlanList key from a single start time.
        String url = ApiEndpoints.getInstance().getSetUpgradePlanUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        if (bean != null) {
            params.put("taskId", bean.getTaskId());
            params.put("upgradePlanList", bean.getBeanList());
        }
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    public void createGeoFence(String userAuthToken, String userId, String vin,
                               String name, String address, String lon, String lat, HttpCallBack callBack) {
        // Coordinates arrive as strings and are sent under longitude and latitude to the endpoint
        // from getVehiclePositionUrl. createGeoFenceFromBean uses the keys lon and lat instead.
        String url = ApiEndpoints.getInstance().getVehiclePositionUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("name", name);
        params.put("address", address);
        params.put("longitude", lon);
        params.put("latitude", lat);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 添加地理围栏
     */
    public void createGeoFenceFromBean(String userAuthToken, String userId, String vin, GeoFenceBean bean,
                                       HttpCallBack callBack) {
        // A null bean sends just vin and userId. Otherwise name, type, shape, lon and lat are
        // always put, even when null.
        String url = ApiEndpoints.getInstance().getAddGeoFenceUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        if (bean != null) {
            params.put("name", bean.getName());
            params.put("type", bean.getType());
            params.put("shape", bean.getShape());
            params.put("lon", bean.getLon());
            params.put("lat", bean.getLat());
            // lon2, lat2 and radius are optional: each is added only when its getter returns
            // non-null, so a bean with only radius set sends radius and no lon2 or lat2.
            if (bean.getLon2() != null) {
                params.put("lon2", bean.getLon2());
            }
            if (bean.getLat2() != null) {
                params.put("lat2", bean.getLat2());
            }
            if (bean.getRadius() != null) {
                params.put("radius", bean.getRadius());
            }
        }
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 远程开关
     */
    public void setRemoteSwitch(String userAuthToken, String userId, String vin, String switchState,
                                String continuedTime, String gearState, HttpCallBack callBack) {
        // All five fields are put unconditionally, so a null continuedTime or gearState is sent as
        // a null entry. The endpoint comes from getOneClickHeatingUrl.
        String url = ApiEndpoints.getInstance().getOneClickHeatingUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("vin", vin);
        params.put("switchState", switchState);
        params.put("continuedTime", continuedTime);
        params.put("gearState", gearState);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }

    /**
     * 定时升级
     */
    public void scheduleUpgrade(String userAuthToken, String userId, String vin,
                                String taskId, Long upgradeTime, HttpCallBack callBack) {
        // upgradeTime is unboxed in the comparison below, so a null value throws before any
        // request is made. The caller must pass a non-null epoch-millisecond value.
        String url = ApiEndpoints.getInstance().getSetUpgradePlanAltUrl();
        Map<String, Object> params = new HashMap<>();
        params.put("vin", vin);
        params.put("userId", userId);
        params.put("taskId", taskId);
        // upgradePlanList is always sent, either with one entry or empty.
        List<OtaUpgradePlanStartTimeData> list = new ArrayList<>();
        if (upgradeTime > System.currentTimeMillis())// 只传当前时间之后的数据
        {
            // Worked case: if the clock reads T and upgradeTime is T + 60000, one entry holding
            // the decimal string of that millisecond value is sent. If upgradeTime is T or
            // earlier, the list stays empty and the request still goes out.
            list.add(new OtaUpgradePlanStartTimeData(String.valueOf(upgradeTime)));
        }
        params.put("upgradePlanList", list);
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(params);
        Map<String, Object> header = ApiConfig.getInstance().buildUserParams(userAuthToken, userId);
        HttpManager.getInstance().postJson(callBack, url, request, header);
    }
}
