/*
 * Holds the result of a cashier lookup: a primary cashier URL, a spare alipayUrl, a switch that
 * selects the payment route and a free-form JSON extension object. The setters store values as
 * given.
 */
package com.cyderen.webcontainer.plug.top.bean;

import org.json.JSONObject;

// data bean
public class PayCashierUrlBean {

    /**
     * 备用字段
     */
    private String alipayUrl;
    /**
     * 收银台地址
     */
    private String cashierUrl;
    /**
     * 支付是否走原有平台
     */
    private Boolean platformSwitch;
    /**
     * 扩展字段
     */
    private JSONObject extData;

    public String getAlipayUrl() {
        return alipayUrl;
    }

    public String getCashierUrl() {
        return cashierUrl;
    }

    public JSONObject getExtData() {
        return extData;
    }

    /**
     * Unboxes the stored Boolean and treats null as false, so callers always get a primitive, even
     * when the switch was never set.
     */
    public boolean getPlatformSwitch() {
        return platformSwitch != null && platformSwitch;
    }

    public void setAlipayUrl(String alipayUrl) {
        this.alipayUrl = alipayUrl;
    }

    public void setCashierUrl(String cashierUrl) {
        this.cashierUrl = cashierUrl;
    }

    public void setExtData(JSONObject extData) {
        this.extData = extData;
    }

    public void setPlatformSwitch(Boolean platformSwitch) {
        this.platformSwitch = platformSwitch;
    }

    @Override
    public String toString() {
        // platformSwitch is printed in quotes like a string, and extData is rendered by
        // JSONObject's own toString, or as null if it was never set.
        return "PayCashierUrlBean{" +
                "alipayUrl='" + alipayUrl + '\'' +
                ", cashierUrl='" + cashierUrl + '\'' +
                ", platformSwitch='" + platformSwitch + '\'' +
                ", extData=" + extData +
                '}';
    }
}
