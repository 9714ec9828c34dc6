/*
 * Builds the full URLs of the remote vehicle API from a base URL, a brand-dependent service prefix
 * and a fixed path. Each endpoint getter asks one of four prefix methods, which read the brand
 * from PreferenceStore on every call and append the matching service segment to baseUrl. For
 * example, with the default brand, getFindCarUrl yields baseUrl +
 * "/brandAppControl/vehicleRemoteControl/vehicleCommand/findCar". Any other brand value switches
 * control, data and map paths to the "eApp" segments. The user-manager prefix is the same for
 * every brand. setUseTestServer and setBrandType change all later results at once, because nothing
 * is cached per endpoint.
 */
package app.remote;

import java.util.Objects;

import app.util.PreferenceStore;

public class ApiEndpoints {
    private static final String DEFAULT_BASE_URL = "https://api.example:443";
    public static final String KEY_BRAND_TYPE = "brandType";
    /**
     * Starts from the system property if set, else the default. Only setUseTestServer changes it
     * afterwards.
     */
    public String baseUrl = System.getProperty("vehicle.api.baseUrl", DEFAULT_BASE_URL);
    public boolean useTestServer;
    public String brandType = "tiggo";

    public static class ApiEndpointsHolder {
        public static final ApiEndpoints instance = new ApiEndpoints();
    }

    public static ApiEndpoints getInstance() {
        return ApiEndpointsHolder.instance;
    }

    public ApiEndpoints() {
    }

    /**
     * Control-service command path, brand prefix from getControlBaseUrl.
     */
    public String getLiftgateOperateStateUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/liftgateOperateState";
    }

    public String getOpenAirStateUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/openAirState";
    }

    public String getSetGeoFenceStateUrl() {
        return getMapServiceBaseUrl() + "/geoFence/setGeoFenceState";
    }

    /**
     * Resolves to the same URL as getSetUpgradePlanUrl.
     */
    public String getSetUpgradePlanAltUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/setUpgradePlan";
    }

    public String getSunroofOperateStateUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/sunroofOperateState";
    }

    public String getTheftRemindStatusCommandUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/theftRemindStatus";
    }

    /**
     * Data-service query, unlike getTheftRemindStatusCommandUrl, which goes to the control
     * service.
     */
    public String getTheftRemindStatusUrl() {
        return getDataBaseUrl() + "/theftRemind/getTheftRemindStatus";
    }

    public String getTripSwitchUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/tripSwitch";
    }

    public String getTripRecordStatusUrl() {
        return getDataBaseUrl() + "/vehicleTripRecord/getTripRecordStatus";
    }

    public String getTrunkLockUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/trunkLock";
    }

    /**
     * Resolves to the same URL as getUpgradeTaskStatusUrl.
     */
    public String getUpgradeTaskStatusQueryUrl() {
        return getDataBaseUrl() + "/otaUpgrade/upgradeTaskStatus";
    }

    /**
     * Resolves to the same URL as getUpgradingUrl.
     */
    public String getUpgradingCommandUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/upgrading";
    }

    public String getVehicleConditionDataUrl() {
        return getDataBaseUrl() + "/vehicleRealtimeData/getVehicleConditionData";
    }

    public String getWindowStateUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/windowState";
    }

    /**
     * Passing false reads the production property again, so switching back restores the normal
     * base URL instead of keeping the test one.
     */
    public void setUseTestServer(boolean useTestServer) {
        this.useTestServer = useTestServer;
        this.baseUrl = useTestServer ? System.getProperty("vehicle.api.testBaseUrl", "https://test-api.example:31443")
                : System.getProperty("vehicle.api.baseUrl", DEFAULT_BASE_URL);
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    public String getGeoFenceUrl() {
        return getMapServiceBaseUrl() + "/geoFence/getGeoFence";
    }

    public String getUpgradeTaskStatusUrl() {
        return getDataBaseUrl() + "/otaUpgrade/upgradeTaskStatus";
    }

    /**
     * Resolves to the same URL as getUpgradeTaskDetailUrl.
     */
    public String getUpgradeTaskDetailCheckUrl() {
        return getDataBaseUrl() + "/otaUpgrade/upgradeTaskDetail";
    }

    public String getUpgradeTaskPlanUrl() {
        return getDataBaseUrl() + "/otaUpgrade/upgradeTaskPlan";
    }

    public String getAddGeoFenceUrl() {
        return getMapServiceBaseUrl() + "/geoFence/addGeoFence";
    }

    public String getAirStateUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/airState";
    }

    /**
     * Reads the stored value on every call and falls back to "tiggo" when none is stored. The four
     * prefix methods therefore follow setBrandType immediately.
     */
    public String getBrandType() {
        return (String) PreferenceStore.getInstance().get(KEY_BRAND_TYPE, "tiggo");
    }

    public String getChargeAppointUrl() {
        // The path segment "chargeAppint" is sent exactly as written.
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/chargeAppint";
    }

    public String getChargingPlanDataUrl() {
        return getDataBaseUrl() + "/chargingPlan/data";
    }

    public String getDiagnoseDataUrl() {
        return getDataBaseUrl() + "/vehicleRemoteDiagnose/getDiagnoseData";
    }

    public String getDoorStateUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/doorState";
    }

    public String getEngineStateUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/engineState";
    }

    public String getFindCarUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/findCar";
    }

    public String getLastTripTimeDetailedUrl() {
        return getDataBaseUrl() + "/vehicleTripRecord/lastTimeDetailed";
    }

    public String getLastTripTimeUrl() {
        return getDataBaseUrl() + "/vehicleTripRecord/lastTime";
    }

    public String getMaintainAdviceUrl() {
        return getDataBaseUrl() + "/adviceFind/maintain";
    }

    public String getMqttDataUrl() {
        return getDataBaseUrl() + "/baseData/mqttData";
    }

    public String getOneClickHeatingUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/oneClickHeating";
    }

    public String getPermissionListUrl() {
        return getDataBaseUrl() + "/baseData/vehicle/permissionList";
    }

    public String getSetUpgradePlanUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/setUpgradePlan";
    }

    public String getTripRecordOneDayUrl() {
        return getDataBaseUrl() + "/vehicleTripRecord/oneDay";
    }

    public String getTrippingPlanDataUrl() {
        return getDataBaseUrl() + "/trippingPlan/data";
    }

    public String getUpgradeTaskDetailUrl() {
        return getDataBaseUrl() + "/otaUpgrade/upgradeTaskDetail";
    }

    public String getUpgradingUrl() {
        return getControlBaseUrl() + "/vehicleRemoteControl/vehicleCommand/upgrading";
    }

    /**
     * Uses the map-service prefix, so the brand decides between "/brandAppMapService" and
     * "/eAppMapService".
     */
    public String getVehiclePositionUrl() {
        return getMapServiceBaseUrl() + "/sendToCar/getVehiclePosition";
    }

    /**
     * Built on getUserManagerUrl, so the path is the same whatever brand is stored.
     */
    public String getVerificationCodeUrl() {
        return getUserManagerUrl() + "/verificationCode/createVerificationCode";
    }

    /**
     * Writes the store, which getBrandType reads. The field update alone would not change any URL.
     */
    public void setBrandType(String brandType) {
        this.brandType = brandType;
        PreferenceStore.getInstance().put(KEY_BRAND_TYPE, brandType);
    }

    /**
     * Only an exact, case-sensitive match of "tiggo" selects "/brandAppControl". Any other value,
     * including an empty one, selects "/eAppControl".
     */
    public String getControlBaseUrl() {
        if (Objects.equals(getBrandType(), "tiggo")) {
            return getBaseUrl() + "/brandAppControl";
        }
        return getBaseUrl() + "/eAppControl";
    }

    public String getDataBaseUrl() {
        if (Objects.equals(getBrandType(), "tiggo")) {
            return getBaseUrl() + "/brandAppData";
        }
        return getBaseUrl() + "/eAppData";
    }

    public String getMapServiceBaseUrl() {
        if (Objects.equals(getBrandType(), "tiggo")) {
            return getBaseUrl() + "/brandAppMapService";
        }
        return getBaseUrl() + "/eAppMapService";
    }

    /**
     * Has no brand branch, unlike the other prefix methods.
     */
    public String getUserManagerUrl() {
        return getBaseUrl() + "/brandUserManager";
    }
}
