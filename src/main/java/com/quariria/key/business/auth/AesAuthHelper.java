/*
 * Runs a two-step BLE handshake for one vehicle. An auth request goes out through the sender
 * registered for the VIN, and the bytes in its response become the payload of a session request.
 * Results reach the caller only through the AuthCallback that startAuth stores: onAuthSuccess
 * comes from the RTC-code branch, onSessionSuccess comes from SessionReceiveCallback, and onError
 * comes from each failure path. Outcomes are also tracked as analytics events under one event id.
 * The authenticated flag lasts across calls until resetAuthenticated and decides how a repeated
 * RTC-class vehicle error is reported.
 */
package com.quariria.key.business.auth;

import com.quariria.ares.AnalyticsValue;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleAuthResponse;
import com.quariria.key.ble.bean.send.BleAuthRequest;
import com.quariria.key.ble.bean.send.BleSessionRequest;
import com.quariria.key.ble.command.BleCommandSender;
import com.quariria.key.ble.command.ReceiveListener;
import com.quariria.key.components.dependence.analytics.tracker.AnalyticsTracker;
import com.quariria.key.components.dependence.bluetooth.command.CommandError;
import com.quariria.key.components.dependence.bluetooth.io.callback.WriteCallback;
import com.quariria.key.components.dependence.bluetooth.io.data.CommandResult;
import com.quariria.key.components.dependence.bluetooth.io.exception.WriteFailure;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.connection.ConnectionRegistry;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.DKString;

import java.util.Locale;

public final class AesAuthHelper {

    /**
     * Set on the first RTC-class auth failure and cleared only by the constructor and
     * resetAuthenticated; while it is true, later RTC-class failures become errors instead of a
     * success.
     */
    private boolean authenticated;
    /**
     * Replaced on every startAuth; the session callbacks read it through getCallback when they
     * fire, so they report to whichever callback is stored at that moment.
     */
    private AuthCallback callback;

    public AesAuthHelper() {
        authenticated = false;
    }

    /**
     * 重置认证标识符
     */
    public final void resetAuthenticated() {
        authenticated = false;
    }

    /**
     * 开始认证
     */
    public final void startAuth(final CommandResult commandResult, final String vin, AuthCallback cb) {
        LogUtils.i("AESAuthHelper", "---------开始身份认证（writeAuth()）-------");
        // Checked before anything is sent, so no request goes out without a listener.
        if (cb == null) {
            throw new IllegalArgumentException("You must set callback");
        }
        callback = cb;

        BleAuthRequest request = new BleAuthRequest(vin);
        // A request that fails its own validity check ends with error 2017 and nothing is written.
        if (!request.isValidRequest()) {
            callback.onError(new QuaririaException(2017));
            return;
        }

        ((BleCommandSender) ConnectionRegistry.getInstance().get(vin)).send(commandResult, request, new WriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // Logged once per written packet, with current out of total.
                LogUtils.d("AESAuthHelper", String.format(Locale.getDefault(),
                        "writerAuth共计%d包，第%d包写成功，数据为%s",
                        total, current, ByteTools.hexBytes2String(justWrite)));
            }

            @Override
            public void onWriteFailure(WriteFailure exception) {
                LogUtils.d("AESAuthHelper", "writerAuth onWriteFailure() :" + exception);

                // Auth write failure gives error 3002 straight to the callback with no analytics
                // event, unlike the session write failure, which goes through reportFailure.
                notifyFailure(new QuaririaException(3002));
            }

        }, new ReceiveListener() {
            @Override
            public void onReceive(Object bag, BleWholeProtocol onReceivePack) {
                BleAuthResponse authResponse = (BleAuthResponse) bag;

                LogUtils.i("AESAuthHelper", "writeAuth onReceive:" + ByteTools.hexBytes2String(authResponse.getData()));

                // The response bytes are passed unchanged to startSession, and the auth success
                // (state 1, code 0) is tracked only after the session request has been handed to
                // the sender.
                startSession(commandResult, vin, authResponse.getData());
                AesAuthHelper.trackAuthState(vin, 1, 0);
            }

            @Override
            public void onFail(CommandError bleException) {
                LogUtils.e("AESAuthHelper", "writeAuth onFail:" + bleException);
                // The failure is tracked with state 0 and the command's error code before any
                // mapping.
                trackAuthFailure(vin, 0, bleException.getErrorCode());

                // 车端返回 RTC 类错误码时为 true
                boolean rtcMistake = false;

                // With calibration type 1 the vehicle code is not inspected, so rtcMistake stays
                // false and the code falls through to the 26/5002 branch below.
                if (QuaririaSdkConfig.getRtcCalibrateType() == 1) {
                    LogUtils.e("AESAuthHelper", "车端蓝牙测RTC时钟不准确，但是未设置RTC校验!!");
                } else if (bleException.getVehicleCode() != null) {
                    // The vehicle code is turned into an int through its string form.
                    int vehicleError = DKString.toInt(bleException.getVehicleCode().toString());
                    rtcMistake = 11 == vehicleError ||
                            67 == vehicleError ||
                            97 == vehicleError ||
                            96 == vehicleError ||
                            70 == vehicleError;
                }
                // Example: vehicle code 97 while authenticated is false sets the flag and reports
                // onAuthSuccess; a second 97 gives error 2002, 11 or 67 gives 2011, 96 gives 2012,
                // and 70 gives 5002.
                if (rtcMistake) {
                    // 首次出现 RTC 错误：置位标识并回调 onAuthSuccess
                    if (!authenticated) {
                        authenticated = true;
                        notifySuccess(vin);
                    } else if (bleException.getVehicleCode() != null) {
                        int vehicleError = DKString.toInt(bleException.getVehicleCode().toString());
                        if (11 == vehicleError ||
                                67 == vehicleError) {
                            notifyFailure(new QuaririaException(2011));
                        } else if (97 == vehicleError) {
                            notifyFailure(new QuaririaException(2002));
                        } else if (96 == vehicleError) {
                            notifyFailure(new QuaririaException(2012));
                        } else {
                            notifyFailure(new QuaririaException(5002));
                        }
                    } else {
                        notifyFailure(new QuaririaException(5002));
                    }

                } else {

                    // Outside the RTC case, vehicle code 26 maps to 5009; a null or any other code
                    // maps to 5002.
                    if (bleException.getVehicleCode() != null &&
                            26 == ((byte) bleException.getVehicleCode())) {
                        notifyFailure(new QuaririaException(5009));

                    } else {
                        notifyFailure(new QuaririaException(5002));
                    }
                }
            }
        });
    }

    /**
     * 开始会话
     */
    private void startSession(final CommandResult commandResult, final String vin, byte[] authData) {
        AnalyticsTracker.getInstance();
        LogUtils.d("AESAuthHelper", "开始会话建立（write Session）");

        // Null or empty auth data ends the handshake with 5002, tracked and reported, without
        // sending a session request.
        if (authData == null || authData.length == 0) {
            LogUtils.e("AESAuthHelper", "会话建立失败，认证数据为空！");
            reportFailure(vin, new QuaririaException(5002));
            return;
        }

        // The session request carries the VIN and the raw bytes of the auth response.
        BleSessionRequest request = new BleSessionRequest();
        request.setVin(vin);
        request.setData(authData);

        ((BleCommandSender) ConnectionRegistry.getInstance().get(vin)).send(commandResult,
                request, new SessionWriteCallback(AesAuthHelper.this, vin), new SessionReceiveCallback(AesAuthHelper.this, vin));
    }

    /**
     * Throws IllegalArgumentException when no callback has been stored.
     */
    private void notifySuccess(String vin) {
        if (callback == null) {
            throw new IllegalArgumentException("You must set callback");
        }
        callback.onAuthSuccess(vin);
    }

    private void notifyFailure(QuaririaException exception) {
        if (callback == null) {
            throw new IllegalArgumentException("You must set callback");
        }
        callback.onError(exception);
    }

    /**
     * Tracks state 0 with the exception's error code, then notifies the callback.
     */
    private void reportFailure(String vin, QuaririaException exception) {
        trackAuthState(vin, 0, exception.getErrorCode());
        notifyFailure(exception);
    }

    /**
     * Static bridge that lets the session callbacks in this package report failures through a
     * given helper.
     */
    public static void reportSessionFailure(AesAuthHelper helper, String vin, QuaririaException exception) {
        helper.reportFailure(vin, exception);
    }

    public static void reportAuthSuccess(String vin) {
        trackAuthState(vin, 1, 0);
    }

    /**
     * Returns the helper's stored callback, or throws if it is null.
     */
    public static AuthCallback getCallback(AesAuthHelper helper) {
        AuthCallback authCallback = helper.callback;
        if (authCallback == null) {
            throw new IllegalArgumentException("You must set callback");
        }
        return authCallback;
    }

    /**
     * Event time here comes from the session elapsed time; state 1 marks success and 0 marks
     * failure.
     */
    private static void trackAuthState(String vin, int state, int errorCode) {
        AnalyticsTracker.getInstance().track(
                "001014008",
                new AnalyticsValue()
                        .put("vehicle_id", vin)
                        .put("state", state)
                        .put("error_code", errorCode)
                        .put("time", AnalyticsTracker.getInstance().getSessionElapsedTime()));
    }

    /**
     * Same event id as trackAuthState, but it uses the auth elapsed time and adds a fixed failure
     * message.
     */
    public static void trackAuthFailure(String vin, int state, int errorCode) {
        AnalyticsTracker.getInstance().track(
                "001014008",
                new AnalyticsValue()
                        .put("vehicle_id", vin)
                        .put("state", state)
                        .put("error_code", errorCode)
                        .put("time", AnalyticsTracker.getInstance().getAuthElapsedTime())
                        .put("msg", "Auth失败"));
    }

    /**
     * onSessionSuccess follows a completed session exchange; onError carries the mapped error
     * code.
     */
    public interface AuthCallback {
        void onAuthSuccess(String vin);

        void onSessionSuccess(String vin);

        void onError(QuaririaException error);
    }
}
