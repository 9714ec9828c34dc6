/*
 * Builds analytics events for key-status checks and connection outcomes and sends each one through
 * the shared AnalyticsReporter singleton, tagging every event with that reporter's current connect
 * id. Both connect methods report under one event code and are told apart by state "1" or "0".
 * Both set the vin in AnalyticsOps before reporting, and the success path also sets the key id
 * there.
 */
package com.quariria.key.util;

import com.quariria.ares.AnalyticsOps;
import com.quariria.ares.AnalyticsValue;
import com.quariria.key.components.dependence.messaging.analytics.AnalyticsReporter;
import com.quariria.key.components.implementation.connection.ConnectionCodes;
import com.quariria.key.exception.QuaririaException;

/**
 * 日志上报类
 *
 */
public class AresLog {

    /**
     * 上传钥匙在线检测结果
     *
     * @param vin vin id
     * @param isLucky true 有效键, false 无效键
     * @param exception exception
     */
    public static void logKeyStatus(String vin, boolean isLucky, QuaririaException exception) {
        // When isLucky is false, exception must be non-null because its error code and message are
        // read. When isLucky is true, the exception is never touched, so error_code is an empty
        // string and the message is the fixed "valid" text.
        AnalyticsReporter.getInstance().report(
                "001014007",
                new AnalyticsValue()
                        .put("vehicle_id", vin)
                        .put("state", isLucky ? "1" : "0")
                        .put("error_code", isLucky ? "" : exception.getErrorCode())
                        .put("type", "0")
                        .put("connect_id", AnalyticsReporter.getInstance().getConnectId())
                        .put("msg", isLucky ? "钥匙在线检测有效" : "钥匙在线检测无效，".concat(exception.getErrorMsg())));
    }

    /**
     * 上传连接成功
     *
     * @param vin vin
     * @param keyId keyId
     * @param duration 时长
     */
    public static void logConnectSuccess(String vin, String keyId, long duration) {
        // The vin and key id are stored in AnalyticsOps ahead of the report call, not after it.
        AnalyticsOps.setVin(vin);
        AnalyticsOps.setKeyId(keyId);
        AnalyticsReporter.getInstance().report(
                "001008001",
                new AnalyticsValue()
                        .put("vehicle_id", vin)
                        .put("state", "1")
                        .put("times", String.valueOf(duration))
                        .put("error_code", ConnectionCodes.SUCCESS_CODE)
                        .put("connect_id", AnalyticsReporter.getInstance().getConnectId()));
    }

    /**
     * 上传连接失败
     *
     * @param vin vin
     * @param exception e
     */
    public static void logConnectFail(String vin, QuaririaException exception) {
        AnalyticsOps.setVin(vin);
        // This uses the same event code as logConnectSuccess, with state "0" and no times entry.
        // The exception must be non-null, and its error code goes through String.valueOf.
        AnalyticsReporter.getInstance().report("001008001",
                new AnalyticsValue()
                        .put("vehicle_id", vin)
                        .put("connect_id", AnalyticsReporter.getInstance().getConnectId())
                        .put("state", "0")
                        .put("error_code", String.valueOf(exception.getErrorCode())));
    }
}
