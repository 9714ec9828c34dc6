/*
 * Describes the request sent with API code yunos.charge.pay.cashier. The shared CommonParam goes
 * under common_param, and a nested RequestParam carrying the charge order number goes under
 * request_param. Callers fill both parts through setters after using the no-argument constructor.
 */
package com.cyderen.webcontainer.plug.top.bean;

import com.cyderen.topsdk.BaseTopApiRequest;
import com.google.gson.annotations.SerializedName;

public class PayCashierUrlGetRequest extends BaseTopApiRequest {

    /**
     * 公参
     */
    @SerializedName("common_param")
    private CommonParam commonParam;

    /**
     * request 参数
     */
    @SerializedName("request_param")
    private RequestParam requestParam;

    public PayCashierUrlGetRequest() {
    }

    public CommonParam getCommonParam() {
        return commonParam;
    }

    public RequestParam getRequestParam() {
        return requestParam;
    }

    public void setCommonParam(CommonParam commonParam) {
        this.commonParam = commonParam;
    }

    public void setRequestParam(RequestParam requestParam) {
        this.requestParam = requestParam;
    }

    @Override
    public String toString() {
        return "PayCashierUrlGetRequest{" +
                "commonParam=" + commonParam +
                ", requestParam=" + requestParam +
                '}';
    }

    /**
     * Wraps a single order number. Its Java field is orderId, but it is serialized under the wire
     * name chargeSeq, and toString uses that wire name as well.
     */
    public static class RequestParam {
        /**
         * 充电订单号
         */
        @SerializedName("chargeSeq")
        private String orderId;

        /**
         * No null or empty check is made, so whatever order number is passed is stored as given.
         */
        public RequestParam(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        @Override
        public String toString() {
            return "RequestParam{" +
                    "chargeSeq='" + orderId + '\'' +
                    '}';
        }
    }

    @Override
    public String getApiCode() {
        return "yunos.charge.pay.cashier";
    }
}
