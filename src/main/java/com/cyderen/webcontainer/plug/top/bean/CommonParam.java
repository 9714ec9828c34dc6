/*
 * Carries the shared request fields that both request classes here serialize under the key
 * common_param: business, source, operator, brand, device and user-token values. It is a plain
 * mutable holder. Getters return each field unchanged, and nothing is derived from or checked
 * between fields.
 */
package com.cyderen.webcontainer.plug.top.bean;

/**
 * 公参
 */
public class CommonParam {

    /**
     * 商户业务ID
     */
    private String bizCode;

    /**
     * 来源类型
     */
    private String sourceType;

    /**
     * 运营商编号
     */
    private String oemCode;

    /**
     * 品牌编号
     */
    private String brandCode;

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 用户token
     */
    private String userToken;

    /**
     * 设备系统
     */
    private String deviceOs;

    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * Leaves all eight fields null, so callers fill them through the setters before the object is
     * attached to a request.
     */
    public CommonParam() {
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getOemCode() {
        return oemCode;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * None of the setters trims or validates its argument, so null and empty strings are stored
     * exactly as given.
     */
    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setOemCode(String oemCode) {
        this.oemCode = oemCode;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * Prints every field, including userToken, inside single quotes. A field that was never set
     * shows up as 'null'.
     */
    @Override
    public String toString() {
        return "CommonParam{" +
                "bizCode='" + bizCode + '\'' +
                ", sourceType='" + sourceType + '\'' +
                ", oemCode='" + oemCode + '\'' +
                ", brandCode='" + brandCode + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", userToken='" + userToken + '\'' +
                ", deviceOs='" + deviceOs + '\'' +
                ", deviceType='" + deviceType + '\'' +
                '}';
    }
}
