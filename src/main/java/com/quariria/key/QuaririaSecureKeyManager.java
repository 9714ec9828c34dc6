/*
 * Forwards the app's calls to the BLE link layer and to the key server. initSecureKey configures
 * RequestCenter with the app's user fields, opens SdkInitGate and loads the security engine;
 * logout drops every link and closes the gate again. connectVehicle gets or makes the vin's
 * BleCommandSender in ConnectionRegistry and, once the link is up, runs the vin's auth helper and
 * then the approved-key sync. sendVehicleCommand writes on that same sender, watched by a timeout
 * on the main handler. The key calls post JSON through RequestCenter, and Answer turns the
 * server's reply into callbacks. The connect and command listeners and the vehicle-status switch
 * are static state shared by all vins.
 */
package com.quariria.key;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.send.BleRequest;
import com.quariria.key.ble.command.BleCommandSender;
import com.quariria.key.ble.command.ReceiveListener;
import com.quariria.key.business.SdkInitGate;
import com.quariria.key.business.auth.AesAuthHelper;
import com.quariria.key.business.auth.AuthHelperFactory;
import com.quariria.key.business.bean.QuaririaSecureKey;
import com.quariria.key.business.bean.QuaririaSharedSecureKey;
import com.quariria.key.business.bean.QuaririaVehicleCommand;
import com.quariria.key.business.bean.QuaririaVehicleCommandResponse;
import com.quariria.key.business.bean.QuaririaVehicleProperty;
import com.quariria.key.business.init.QuaririaConfigBusiness;
import com.quariria.key.business.init.QuaririaInitConfiguration;
import com.quariria.key.business.key.ApprovedKeySyncHelper;
import com.quariria.key.callback.QuaririaCallback;
import com.quariria.key.callback.QuaririaKeyEnabledStateCallback;
import com.quariria.key.callback.QuaririaKeysCallback;
import com.quariria.key.components.dependence.bluetooth.command.CommandError;
import com.quariria.key.components.dependence.bluetooth.io.callback.WriteCallback;
import com.quariria.key.components.dependence.bluetooth.io.exception.WriteFailure;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.RequestCenter;
import com.quariria.key.components.implementation.http.response.SimpleResponse;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.config.ble.BlePeripheralProperty;
import com.quariria.key.config.log.QuaririaLogListener;
import com.quariria.key.connection.ConnectionRegistry;
import com.quariria.key.exception.QuaririaException;
import com.quariria.key.listener.VehicleCommandListener;
import com.quariria.key.listener.VehicleConnectListener;
import com.quariria.key.util.AresLog;
import com.quariria.security.SecurityEngine;
import com.quariria.security.SecurityEngineImpl;
import com.quariria.security.callback.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The SDK's public facade. Before initSecureKey, and after logout, every call answers the SDK's
 * own "not initialised" code 1010: as a return value, through its callback, or through the
 * listener that was set. The vehicle is reached over its BLE link (auth, session, then the
 * approved-key sync before onConnected), the keys through the key server. The car's pair codes,
 * parking data and, while enabled, vehicle status go to the connect listener.
 */
public class QuaririaSecureKeyManager {

    private static final String TAG = "QuaririaSecureKeyManager";
    /**
     * SDK error codes handed to apps: 1010 before init or after logout, 3000 for a bad argument,
     * 3002 when a frame could not be written, 5002 when the car failed or did not answer in time,
     * and 5009 when the car refused with its code 26.
     */
    private static final int NOT_INITIALISED = 1010;
    private static final int BAD_ARGUMENT = 3000;
    private static final int WRITE_FAILURE = 3002;
    private static final int VEHICLE_FAILURE = 5002;
    private static final int VEHICLE_KEY_INVALID = 5009;

    /**
     * Never null: the setters put a new default listener in place of null, so the calls made to it
     * need no null check.
     */
    private static VehicleConnectListener connectListener = new VehicleConnectListener();
    private static VehicleCommandListener commandListener = new VehicleCommandListener();
    /**
     * Runs the command timeouts. Each timeout is posted with its command's ReceiveListener as the
     * token, so that listener can remove it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read on each vehicle-status push. When false, the car's status frames are dropped, not kept.
     */
    private static boolean vehicleStatusEnabled;
    /**
     * Set by installSecurityEngine. It stays null if the native libraries fail to load, and the
     * next initSecureKey then tries again.
     */
    private static SecurityEngine securityEngine;

    /** 0 when the SDK is initialised. */
    public static int getInitializationStatus(Context context) {
        // The context is not used; the gate alone decides the answer.
        return SdkInitGate.isInitialized() ? 0 : NOT_INITIALISED;
    }

    /**
     * The key server's client is configured before the gate opens, so any call the gate lets
     * through finds it ready. No step reports a failure: callback.onSuccess is reached every time,
     * even when the security engine could not be loaded.
     */
    public static void initSecureKey(Context context, QuaririaInitConfiguration configuration, QuaririaCallback callback) {
        JSONObject user = new JSONObject();
        RequestCenter.put(user, "appId", configuration.getAppId());
        RequestCenter.put(user, "companyId", configuration.getCompanyId());
        RequestCenter.put(user, "userId", configuration.getUserId());
        RequestCenter.put(user, "mobile", configuration.getMobile());
        RequestCenter.put(user, "session", configuration.getSession());
        RequestCenter.configure(configuration.getBaseUrl(), configuration.getAppToken(), user);
        // A null or empty path leaves the configured server path as it is.
        if (!TextUtils.isEmpty(configuration.getPath())) {
            QuaririaSdkConfig.setSdkServerPath(configuration.getPath());
        }
        // The application context is kept, not the caller's, so an activity passed in is not held
        // by the SDK.
        SdkInitGate.open(context.getApplicationContext());
        LogUtils.i(TAG, "initialised for app " + configuration.getAppId() + ", user " + configuration.getUserId());
        installSecurityEngine(context.getApplicationContext());
        callback.onSuccess();
    }

    /** Once a process: the security engine for the configured security type, then its TA; the result is logged. */
    private static void installSecurityEngine(Context context) {
        // Leaves early if this process already has an engine, or if the native libraries failed to
        // load.
        if (securityEngine != null || !SecurityEngineImpl.initializeNativeLibs()) {
            return;
        }
        securityEngine = new SecurityEngineImpl(context);
        LogUtils.i(TAG, "security engine for " + QuaririaSdkConfig.getSecurityType());
        // The TA is installed only when the engine reports it missing. Its outcome reaches only
        // the log, not the caller of initSecureKey.
        if (securityEngine.isInstalled(context)) {
            return;
        }
        securityEngine.installTAWhiteBox(context, new ResultCallback() {
            @Override
            public void onSuccess() {
                LogUtils.i(TAG, "TA installed");
            }

            @Override
            public void onError(Exception error) {
                LogUtils.e(TAG, "TA install failed: " + error);
            }
        });
    }

    /**
     * The setters from here to supportAutoPair forward to the config layers and return their
     * result codes. None of them checks the gate, so they work before init.
     */
    public static int setGattVersion(int version) {
        return QuaririaSdkConfig.setGattVersion(version);
    }

    public static int setBlePeripheralProperty(BlePeripheralProperty property) {
        return QuaririaConfigBusiness.setBlePeripheralProperty(property);
    }

    public static int setVehicleActivationType(int type) {
        return QuaririaConfigBusiness.setVehicleActivationType(type);
    }

    public static int setRtcCalibrationType(int type) {
        return QuaririaConfigBusiness.setRtcCalibrateType(type);
    }

    public static int enableProfileSetting(boolean enable) {
        return QuaririaConfigBusiness.enableProfileSetting(enable);
    }

    public static void enableLog(boolean enable) {
        LogUtils.setEnabled(enable);
    }

    public static void setLogListener(QuaririaLogListener listener) {
        LogUtils.setListener(listener);
    }

    public static void enableVehicleStatus(boolean enable) {
        vehicleStatusEnabled = enable;
    }

    public static void supportAutoPair(boolean support) {
        QuaririaSdkConfig.setSupportAutoPair(support);
    }

    public static void setVehicleConnectListener(VehicleConnectListener listener) {
        connectListener = listener != null ? listener : new VehicleConnectListener();
    }

    public static void setVehicleCommandListener(VehicleCommandListener listener) {
        commandListener = listener != null ? listener : new VehicleCommandListener();
    }

    /** Opens the link to the car, then auth and session; onConnected after the approved-key sync. */
    public static void connectVehicle(QuaririaVehicleProperty property) {
        final String vin = property.getVin();
        if (!SdkInitGate.isInitialized()) {
            connectListener.onConnectFail(vin, new QuaririaException(NOT_INITIALISED));
            return;
        }
        final long start = SystemClock.elapsedRealtime();
        // Makes the vin's sender on first use and keeps it in ConnectionRegistry, so later
        // commands and disconnects reach this same link.
        final BleCommandSender sender = sender(vin);
        LogUtils.i(TAG, "connecting " + vin + " at " + property.getBleId());
        // connect first drops any link this sender still has. The listener hears onLink once, then
        // gets pushes: frames of a type for which no request is waiting.
        sender.connect(property.getBleId(), QuaririaSdkConfig.getBleMtuSize(), new BleCommandSender.LinkListener() {
            @Override
            public void onLink(boolean ready) {
                if (ready) {
                    authenticate(vin, sender, start);
                } else {
                    // connectFailed disconnects the sender once more. With its gatt and scan
                    // already cleared, that call only clears empty queues.
                    connectFailed(vin, new QuaririaException(VEHICLE_FAILURE));
                }
            }

            @Override
            public void onPush(BleWholeProtocol frame) {
                // Pair codes are read as UTF-8 text; status and parking data are passed on as raw
                // bytes.
                if (frame.getType() == BleWholeProtocol.TYPE_PAIR_CODE) {
                    connectListener.onReceivePairCode(vin, new String(frame.getData(), StandardCharsets.UTF_8));
                } else if (frame.getType() == BleWholeProtocol.TYPE_VEHICLE_STATUS) {
                    if (vehicleStatusEnabled) {
                        connectListener.onReceiveVehicleStatus(vin, frame.getData());
                    }
                } else if (frame.getType() == BleWholeProtocol.TYPE_PILOTED_PARKING) {
                    connectListener.onReceivePilotedParking(vin, frame.getData());
                } else {
                    // Any other unrequested frame is only logged. This includes a late answer to a
                    // command whose wait was cancelled by its timeout.
                    LogUtils.d(TAG, "unexpected frame " + frame);
                }
            }
        });
    }

    /**
     * Runs on the main thread from onLink. The vin's helper from the factory is reset before the
     * auth starts.
     */
    private static void authenticate(final String vin, final BleCommandSender sender, final long start) {
        final AesAuthHelper helper = (AesAuthHelper) AuthHelperFactory.getInstance().get(vin);
        helper.resetAuthenticated();
        // Auth gets the sender's session result, which connect emptied. A session answer read on
        // this sender writes the car's session id into it, and command frames then carry that id.
        helper.startAuth(sender.getSession(), vin, new AesAuthHelper.AuthCallback() {
            @Override
            public void onAuthSuccess(String authVin) {
                // The car reported its clock off once: auth again; a second time fails.
                helper.startAuth(sender.getSession(), vin, this);
            }

            @Override
            public void onSessionSuccess(String sessionVin) {
                // The link counts as connected only after the approved keys are synced to the car;
                // onConnected waits for onApprovedFinish.
                ApprovedKeySyncHelper.getInstance().startSync(vin, new ApprovedKeySyncHelper.ApprovedKeyCallback() {
                    @Override
                    public void onApprovedFinish() {
                        // The logged duration runs from the start of connectVehicle to the end of
                        // the sync.
                        AresLog.logConnectSuccess(vin, "", SystemClock.elapsedRealtime() - start);
                        connectListener.onConnected(vin);
                    }
                });
            }

            @Override
            public void onError(QuaririaException error) {
                // An auth or session error tears the link down and reaches the listener with the
                // helper's own error.
                connectFailed(vin, error);
            }
        });
    }

    public static void connectVehicleAutomatic(QuaririaVehicleProperty property) {
        connectVehicle(property);
    }

    /**
     * Only a connected link is dropped and reported. A sender still scanning or connecting is left
     * as it is, and onDisconnect is not called.
     */
    public static void disconnectVehicle(String vin) {
        BleCommandSender sender = ConnectionRegistry.getSenders().get(vin);
        if (sender != null && sender.isConnected()) {
            sender.disconnect();
            connectListener.onDisconnect(vin);
        }
    }

    /**
     * The checks run in order, gate first and then empty data. Each failure reports onSendFail and
     * writes nothing.
     */
    public static void sendVehicleCommand(QuaririaVehicleCommand command) {
        // This one response object, holding the vin and the data, is passed to every callback of
        // this command.
        final QuaririaVehicleCommandResponse response = new QuaririaVehicleCommandResponse(command.getVin(), command.getData());
        // Captured now, so a listener set later does not receive this command's callbacks.
        final VehicleCommandListener listener = commandListener;
        if (!SdkInitGate.isInitialized()) {
            listener.onSendFail(response, new QuaririaException(NOT_INITIALISED));
            return;
        }
        if (command.getData() == null || command.getData().length == 0) {
            listener.onSendFail(response, new QuaririaException(BAD_ARGUMENT));
            return;
        }
        final BleCommandSender sender = sender(command.getVin());
        // The timeout is in seconds. For example, 10 posts the timeout 10000 ms after now on the
        // uptime clock.
        final int timeout = command.getTimeout();
        final ReceiveListener<BleWholeProtocol> answers = new ReceiveListener<BleWholeProtocol>() {
            @Override
            public void onReceive(BleWholeProtocol data, BleWholeProtocol wholeProtocol) {
                // Executing frames keep the request waiting and the timeout running. Any other
                // status that reaches onReceive is 0 (done), because refusals go to onFail.
                if (wholeProtocol.getStatus() == BleWholeProtocol.STATUS_EXECUTING) {
                    listener.onExecuting(response);
                    return;
                }
                // Here this is the answers listener, the token the timeout was posted with, so
                // this call removes the timeout.
                mainHandler.removeCallbacksAndMessages(this);
                listener.onExecuteSuccess(response);
                // On success the raw data goes out with a null error.
                if (listener.isEnableCommandRawDataReturn()) {
                    listener.onReceiveCommandRawData(wholeProtocol.getData(), null);
                }
            }

            @Override
            public void onFail(CommandError error) {
                mainHandler.removeCallbacksAndMessages(this);
                QuaririaException e = new QuaririaException(
                        error.getVehicleCode() != null && error.getVehicleCode() == 26 ? VEHICLE_KEY_INVALID : VEHICLE_FAILURE);
                listener.onExecuteFail(response, e);
                if (listener.isEnableCommandRawDataReturn()) {
                    // On failure the raw data is the car's one-byte code, passed together with the
                    // error.
                    listener.onReceiveCommandRawData(new byte[]{error.getVehicleCode()}, e);
                }
            }
        };
        // Unless the car's last answer comes first, the command ends in failure after its timeout.
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Cancelling drops the waiting entry. Any answer that arrives after the timeout
                // goes to the link listener as a push, never to this command.
                sender.cancel(answers);
                listener.onExecuteFail(response, new QuaririaException(VEHICLE_FAILURE,
                        "SDK error " + VEHICLE_FAILURE + ": no answer from the car in " + timeout + " s"));
            }
        }, answers, SystemClock.uptimeMillis() + timeout * 1000L);
        // The frame carries the session id. If the link is down, send calls onWriteFailure at
        // once, which removes the timeout and reports 3002.
        sender.send(sender.getSession(), new BleRequest(BleRequest.TYPE_COMMAND, command.getVin(), command.getData()),
                new WriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // Called once per packet. Only the last packet, for example 3 of 3, counts
                        // as the command being sent.
                        if (current == total) {
                            listener.onSendSuccess(response);
                        }
                    }

                    @Override
                    public void onWriteFailure(WriteFailure failure) {
                        // The sender has already cancelled the waiting answer for a failed write,
                        // so only the timeout is left to remove.
                        mainHandler.removeCallbacksAndMessages(answers);
                        listener.onSendFail(response, new QuaririaException(WRITE_FAILURE));
                    }
                }, answers);
    }

    /** Sends data over the link with no answer awaited. */
    public static void sendUnreliableData(String vin, byte[] data) {
        // Before init this only logs; no error reaches the caller.
        if (!SdkInitGate.isInitialized()) {
            LogUtils.e(TAG, "unreliable data before init");
            return;
        }
        BleCommandSender sender = sender(vin);
        // No listener is given, so nothing waits for an answer of this type, and any reply from
        // the car goes to the link listener as a push.
        sender.send(sender.getSession(), new BleRequest(BleRequest.TYPE_UNRELIABLE, vin, data), new WriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                LogUtils.d(TAG, "unreliable data " + current + "/" + total + " written");
            }

            @Override
            public void onWriteFailure(WriteFailure failure) {
                LogUtils.e(TAG, "unreliable data not written: " + failure.getMessage());
            }
        }, null);
    }

    /** Disconnects every vehicle and closes the SDK until the next initSecureKey. */
    public static void logout() {
        // The senders stay in the registry after logout, and the next connect reuses them.
        for (String vin : ConnectionRegistry.getSenders().keySet()) {
            disconnectVehicle(vin);
        }
        LogUtils.i(TAG, "logged out");
        // The gate is closed last, so the disconnects above run first. Afterwards the gated calls
        // answer 1010 until the next initSecureKey.
        SdkInitGate.close();
    }

    public static void getSecureKeyEnabledState(String vin, final QuaririaKeyEnabledStateCallback callback) {
        if (!SdkInitGate.isInitialized()) {
            callback.onError(new QuaririaException(NOT_INITIALISED));
            return;
        }
        // The server's answer must be JSON with an int field named state. A missing or wrong field
        // becomes error -1 through Answer.
        RequestCenter.request("keyState", RequestCenter.put(new JSONObject(), "vin", vin), new Answer() {
            @Override
            void onData(String json) throws JSONException {
                callback.onSuccess(new JSONObject(json).getInt("state"));
            }

            @Override
            void onError(QuaririaException e) {
                callback.onError(e);
            }
        });
    }

    public static void enableSecureKey(QuaririaVehicleProperty property, QuaririaCallback callback) {
        // The params are built before call checks the gate, so this work is done even when the
        // call is refused.
        JSONObject params = RequestCenter.put(new JSONObject(), "vin", property.getVin());
        call("enableKey", RequestCenter.put(params, "bleId", property.getBleId()), callback);
    }

    public static void disableSecureKey(String vin, QuaririaCallback callback) {
        call("disableKey", RequestCenter.put(new JSONObject(), "vin", vin), callback);
    }

    public static void shareSecureKey(QuaririaSharedSecureKey key, QuaririaCallback callback) {
        JSONObject params = RequestCenter.put(new JSONObject(), "vin", key.getVin());
        RequestCenter.put(params, "startTimestamp", key.getStartTimestamp());
        RequestCenter.put(params, "endTimestamp", key.getEndTimestamp());
        RequestCenter.put(params, "receiverMobile", key.getReceiverMobile());
        // The timestamps and ext are sent as the key object holds them, with no check made here.
        call("shareKey", RequestCenter.put(params, "ext", key.getExt()), callback);
    }

    public static void revokeSharedSecureKey(String keyId, String vin, QuaririaCallback callback) {
        call("revokeKey", RequestCenter.put(RequestCenter.put(new JSONObject(), "keyId", keyId), "vin", vin), callback);
    }

    /** keyType is a mask of 1 keys I shared, 2 keys shared to me, 4 my own keys; page -1 is all. */
    public static void getOwnedSecureKeys(List<String> vins, int keyType, int pageSize, int page, QuaririaKeysCallback callback) {
        keys(vins, keyType, pageSize, page, callback);
    }

    /**
     * Sends the same keys request as getOwnedSecureKeys; only keyType chooses which keys come
     * back.
     */
    public static void getSharedSecureKeys(List<String> vins, int keyType, int pageSize, int page, QuaririaKeysCallback callback) {
        keys(vins, keyType, pageSize, page, callback);
    }

    private static void keys(List<String> vins, int keyType, int pageSize, int page, final QuaririaKeysCallback callback) {
        if (!SdkInitGate.isInitialized()) {
            callback.onError(new QuaririaException(NOT_INITIALISED));
            return;
        }
        // A null vin list, or a page size of 0 or less, is refused with 3000. An empty list, and
        // any page including -1, go to the server.
        if (vins == null || pageSize <= 0) {
            callback.onError(new QuaririaException(BAD_ARGUMENT));
            return;
        }
        JSONObject params = RequestCenter.put(new JSONObject(), "vins", new JSONArray(vins));
        RequestCenter.put(params, "keyType", keyType);
        RequestCenter.put(params, "pageSize", pageSize);
        RequestCenter.request("keys", RequestCenter.put(params, "page", page), new Answer() {
            @Override
            void onData(String json) throws JSONException {
                JSONObject data = new JSONObject(json);
                // Gson fills QuaririaSecureKey objects from the keys array by field name. hasMore
                // is passed on as the server sent it.
                List<QuaririaSecureKey> keys = new Gson().fromJson(data.getJSONArray("keys").toString(),
                        new TypeToken<List<QuaririaSecureKey>>() { }.getType());
                callback.onSuccess(keys, data.getBoolean("hasMore"));
            }

            @Override
            void onError(QuaririaException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Shared path for the key calls that return no data: check the gate, then send the request. On
     * success the reply's body is ignored.
     */
    private static void call(String operation, JSONObject params, final QuaririaCallback callback) {
        if (!SdkInitGate.isInitialized()) {
            callback.onError(new QuaririaException(NOT_INITIALISED));
            return;
        }
        RequestCenter.request(operation, params, new Answer() {
            @Override
            void onData(String json) {
                callback.onSuccess();
            }

            @Override
            void onError(QuaririaException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * One sender per vin for the life of the process. computeIfAbsent makes it from the vin alone
     * on first use.
     */
    private static BleCommandSender sender(String vin) {
        return ConnectionRegistry.getSenders().computeIfAbsent(vin, BleCommandSender::new);
    }

    private static void connectFailed(String vin, QuaririaException error) {
        // The sender exists here, because connectVehicle made it before any failure could come.
        // disconnect drops its link before the listener hears.
        ConnectionRegistry.getSenders().get(vin).disconnect();
        AresLog.logConnectFail(vin, error);
        connectListener.onConnectFail(vin, error);
    }

    /** A key-server answer: its data, or the server's code as the SDK's error. */
    private abstract static class Answer implements DisposeDataListener {
        abstract void onData(String json) throws JSONException;

        abstract void onError(QuaririaException e);

        @Override
        public void onSuccess(Object responseObject) {
            try {
                // The input is the clear JSON of the server's response. A JSONException thrown by
                // onData becomes error -1 with its message.
                onData(((SimpleResponse) responseObject).getClearJson());
            } catch (JSONException e) {
                onError(new QuaririaException(-1, e.getMessage()));
            }
        }

        @Override
        public void onFailure(OkHttpException failureEvent) {
            // The HTTP layer's code and message become the SDK error unchanged.
            onError(new QuaririaException(failureEvent.getCode(), failureEvent.getMessage()));
        }
    }
}
