/*
 * Session-level charge calls: set the current order, get a start/stop listener for a non-null
 * order id, and cancel an order, plus a shared error code key.
 */
package app.charge.api.service;

import androidx.annotation.NonNull;

import app.charge.core.api.SpanRef;
import app.charge.core.api.error.ErrorCode;

public interface ChargeSessionApi extends SpanRef {
    ErrorCode ERROR_CODE = new ErrorCode("errorCode");
    /**
     * 吸入订单id
     */
    void setCurrentOrder(String orderId);

    ChargeCountListener openCountListener( @NonNull String orderId);
    /**
     * 取消对应的充电订单
     * @param orderId 订单id
     */
    void cancelOrder(String orderId);

}
