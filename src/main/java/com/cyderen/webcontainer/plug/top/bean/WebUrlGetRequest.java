/*
 * Request that asks for an H5 page address by application id: appId is serialized under the key
 * app_id, and getApiCode names the remote API.
 */
package com.cyderen.webcontainer.plug.top.bean;

import com.cyderen.topsdk.BaseTopApiRequest;
import com.google.gson.annotations.SerializedName;

/**
 * 根据应用Id获取H5页面地址
 */
public class WebUrlGetRequest extends BaseTopApiRequest {

    @SerializedName("app_id")
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getApiCode() {
        return "yunos.charge.weburl.get";
    }
}
