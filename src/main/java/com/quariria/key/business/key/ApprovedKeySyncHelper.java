/*
 * Syncs a vehicle's approved-key list. startSync fetches the list from the server for a VIN.
 * onProcessResult parses the JSON and, if the vehicle is connected, sends it over BLE; the reply
 * listener then logs the vehicle's result. An empty VIN, no network, an HTTP failure, a parse
 * failure, a disconnected vehicle, a write failure, a command error and a reply each end in
 * approvedFinish, which posts the caller's callback to the main thread. The singleton keeps the
 * latest callback and VIN in fields, so a second startSync replaces them for any sync still
 * running.
 */
package com.quariria.key.business.key;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.quariria.key.ble.BleDeviceRegistry;
import com.quariria.key.ble.bean.BleWholeProtocol;
import com.quariria.key.ble.bean.recv.BleApprovedKeySyncResponse;
import com.quariria.key.ble.bean.send.BleApprovedKeySyncRequest;
import com.quariria.key.ble.command.ReceiveListener;
import com.quariria.key.business.SdkInitGate;
import com.quariria.key.business.vehicle.VehicleRegistry;
import com.quariria.key.components.dependence.bluetooth.command.CommandError;
import com.quariria.key.components.dependence.bluetooth.io.callback.WriteCallback;
import com.quariria.key.components.dependence.bluetooth.io.exception.WriteFailure;
import com.quariria.key.components.dependence.okhttp.exception.OkHttpException;
import com.quariria.key.components.dependence.okhttp.listener.DisposeDataListener;
import com.quariria.key.components.implementation.http.RequestCenter;
import com.quariria.key.components.implementation.http.response.SimpleResponse;
import com.quariria.key.components.implementation.http.response.bean.ApprovedKeyList;
import com.quariria.key.components.implementation.log.LogUtils;
import com.quariria.key.config.QuaririaSdkConfig;
import com.quariria.key.config.vehiclecommand.special.SpecialCommand;
import com.quariria.key.connection.ConnectionRegistry;
import com.quariria.key.tools.ByteTools;
import com.quariria.key.tools.NetTool;

/**
 * 批准钥匙同步
 */

@Keep
public class ApprovedKeySyncHelper {

    /**
     * Created eagerly when the class loads; getInstance returns this one object.
     */
    private static ApprovedKeySyncHelper instance = new ApprovedKeySyncHelper();
    private ApprovedKeyCallback approvedKeyCallback;

    //命令发送后的回调
    private WriteCallback commandWriteCallback;
    //命令回复的监听
    private ReceiveListener<BleApprovedKeySyncResponse> onReceiveListener;
    //网络请求回调监听
    private DisposeDataListener listener;
    //车辆vin码
    private String vin;

    private ApprovedKeySyncHelper() {
        // On success it hands the response's clear JSON to onProcessResult; on failure it ends the
        // sync at once.
        listener = new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObject) {
                SimpleResponse mSimpleResponse = (SimpleResponse) responseObject;
                LogUtils.d(this,"同步批准钥匙列表返回数据" + mSimpleResponse.getClearJson());
                onProcessResult(mSimpleResponse.getClearJson());
            }
            @Override
            public void onFailure(OkHttpException failureEvent) {
                LogUtils.d(this,"同步批准钥匙列表获取失败" + failureEvent.toString());
                approvedFinish();
            }
        };

        // A successful write only logs, since the sync ends later on the reply or an error; a
        // failed write ends it immediately.
        commandWriteCallback = new WriteCallback() {
            @Override
            public void onWriteSuccess(int writeCounter, int maxCount, byte[] bytes) {
                LogUtils.i(this, "writeCmd onWriteSuccess");
            }

            @Override
            public void onWriteFailure(WriteFailure failure) {
                LogUtils.i(this, "writeCmd onWriteFailure " + failure.toString());
                approvedFinish();
            }
        };

        // A reply is checked by handleCommandResult and then ends the sync; a command error also
        // ends it.
        onReceiveListener = new ReceiveListener<BleApprovedKeySyncResponse>() {
            @Override
            public void onFail(CommandError error) {
                LogUtils.i(this, "writeCmd onFail " + error.toString());
                approvedFinish();
            }

            @Override
            public void onReceive(BleApprovedKeySyncResponse data, BleWholeProtocol wholeProtocol) {
                LogUtils.i(this, "writeCmd onReceive " + data.toString());
                handleCommandResult(data);
                approvedFinish();
            }
        };
    }

    public static ApprovedKeySyncHelper getInstance() {
        return instance;
    }

    public void startSync(String vin, ApprovedKeyCallback approvedKeyCallback) {
        LogUtils.d(this,"准备同步批准钥匙列表");
        // The callback is stored before the VIN check, so an empty VIN still reaches the caller
        // through approvedFinish.
        this.approvedKeyCallback = approvedKeyCallback;
        if (TextUtils.isEmpty(vin)) {
            LogUtils.e(this,"准备同步批准钥匙列表，参数出错");
            approvedFinish();
            return;
        }
        this.vin = vin;
        if (NetTool.isNetOK(SdkInitGate.getContext())) {
            // Captures this call's VIN so the success path writes it back into the field before
            // processing, even if a later startSync has overwritten it.
            final String requestVin = vin;
            RequestCenter.getApprovedKeyList(vin, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObject) {
                    ApprovedKeySyncHelper.this.vin = requestVin;
                    listener.onSuccess(responseObject);
                }
                @Override
                public void onFailure(OkHttpException failureEvent) {
                    listener.onFailure(failureEvent);
                }
            });
        }else {
            // Without network no request is made and the callback is posted right away.
            approvedFinish();
            LogUtils.d(this,"无网络，不同步批准钥匙列表");
        }
    }

    /**
     * 处理批准钥匙列表数据
     */
    private void onProcessResult(String ClearJson) {
        //拿到服务器数据
        ApprovedKeyList approvedKeyList = null;
        // A parse exception is only logged and leaves the list null.
        try {
            approvedKeyList = new Gson().fromJson(ClearJson, ApprovedKeyList.class);
        } catch (Exception e) {
            LogUtils.d(this,"同步批准钥匙列表数据转换错误");
        }

        // Both an empty response and a failed parse stop here, and nothing is sent to the vehicle.
        if (approvedKeyList == null) {
            LogUtils.d(this,"批准钥匙列表数据为空");
            approvedFinish();
            return;
        }

        //判断连接状态
        if(!VehicleRegistry.getConnections().get(vin).isConnected()){
            LogUtils.d(this,"车辆未连接，批准钥匙列表数据不发送");
            approvedFinish();
            return;
        }

        //发送数据给车辆
        BleApprovedKeySyncRequest bleApprovedKeySyncRequest = new BleApprovedKeySyncRequest(vin);
        //设置同步的数据
        bleApprovedKeySyncRequest.setKeyList(approvedKeyList);
        //发送命令
        ConnectionRegistry.getSenders().get(vin).send(
                TextUtils.isEmpty(vin) ? null : BleDeviceRegistry.getDevices().get(vin).getSession(),
                bleApprovedKeySyncRequest, commandWriteCallback, onReceiveListener);
    }

    /**
     * 处理批准钥匙权限回复情况
     */
    private void handleCommandResult(BleApprovedKeySyncResponse response) {

        // Looks up the expected command word for 1411 under the current GATT version; the result
        // is logged only when the reply's action byte matches it.
        int word = SpecialCommand.getCommandWord(1411, QuaririaSdkConfig.getGattVersion());
        if (ByteTools.byteToInt(response.getAction()) == word) {
            LogUtils.d(this,"批准钥匙列表同步结果为：" + response.getResult());
        }
    }

    /**
     *  批准钥匙列表同步结束
     */
    private void approvedFinish(){
        // Posting through a main-looper Handler runs the callback on the main thread, even when
        // finish is reached from a network or BLE callback. The null check runs at delivery time,
        // so whichever callback is stored then is the one invoked.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //批准钥匙列表完成回调
                if (approvedKeyCallback != null) {
                    approvedKeyCallback.onApprovedFinish();
                }
            }
        });

    }


    /**
     * Carries no result, so the caller sees success and every failure the same way.
     */
    @Keep
    public interface ApprovedKeyCallback {
        void onApprovedFinish();

    }
}
