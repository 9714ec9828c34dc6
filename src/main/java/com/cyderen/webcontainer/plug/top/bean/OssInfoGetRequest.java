/*
 * A request whose only payload is the shared CommonParam, serialized under common_param, and whose
 * getApiCode returns the fixed method name yunos.charge.station.comment.sts.get. If no CommonParam
 * is set, that field stays null.
 */
package com.cyderen.webcontainer.plug.top.bean;

import com.cyderen.topsdk.BaseTopApiRequest;
import com.google.gson.annotations.SerializedName;

public class OssInfoGetRequest extends BaseTopApiRequest {

    /**
     * 公参
     */
    @SerializedName("common_param")
    private CommonParam commonParam;

    public CommonParam getCommonParam() {
        return commonParam;
    }

    public void setCommonParam(CommonParam commonParam) {
        this.commonParam = commonParam;
    }

    @Override
    public String getApiCode() {
        return "yunos.charge.station.comment.sts.get";
    }
}
