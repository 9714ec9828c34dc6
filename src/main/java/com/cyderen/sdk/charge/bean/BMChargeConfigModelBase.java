/*
 * Plain settings bean holding the tokens, OEM and brand codes, car list and vehicle details that
 * the charging SDK is initialized with through its BMChargeConfigModel subclass. Every getter
 * returns the stored field and every setter replaces it, with no checks, defaults or copying.
 */
package com.cyderen.sdk.charge.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class BMChargeConfigModelBase {
    private String tspToken;//tsp的token
    private String tspUserId;//用户Id
    private String userToken;//用户token
    /**
     * 汽车厂商代码
     */
    private String oemCode;
    /**
     * 汽车品牌代码
     */
    private String brandCode;
    /**
     * 车辆列表
     */
    private ArrayList<HashMap<String, Object>> carList;
    /**
     * 车型代码
     */
    private String carModel;
    /**
     * 能源类型
     */
    private int energyType;
    /**
     * 车架号
     */
    private String vin;

    public String getTspToken() {
        return tspToken;
    }

    public void setTspToken(String tspToken) {
        this.tspToken = tspToken;
    }

    public String getTspUserId() {
        return tspUserId;
    }

    public void setTspUserId(String tspUserId) {
        this.tspUserId = tspUserId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getOemCode() {
        return oemCode;
    }

    public void setOemCode(String oemCode) {
        this.oemCode = oemCode;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    /**
     * Returns the very list held here, so changes the caller makes to it show up in this bean;
     * each car is a map of untyped values.
     */
    public ArrayList<HashMap<String, Object>> getCarList() {
        return carList;
    }

    public void setCarList(ArrayList<HashMap<String, Object>> carList) {
        this.carList = carList;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    /**
     * Reads 0 when never set, since the field is a primitive int.
     */
    public int getEnergyType() {
        return energyType;
    }

    public void setEnergyType(int energyType) {
        this.energyType = energyType;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }
}
