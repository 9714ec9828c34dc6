/*
 * Bridges the plugin's Flutter method channel to the native vehicle services. Each incoming call
 * is wrapped in a CarCallback that forwards to the channel's Result. It is then routed by the
 * first character of its name: "0…" goes to CarApiService, "1…" to CarApiServiceForBluetooth, the
 * exact name "updateConfigs" to CarConfigs.update, and anything else gets a -404 error. The
 * current Activity comes from the ActivityAware callbacks and is handed to SDK init and logging
 * calls. Some service calls receive the channel itself instead of a callback.
 */
package com.zaltavex.chery_car_sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CheryCarSdkPlugin
 */
public class CheryCarSdkPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    public MethodChannel channel;
    /**
     * Set by onAttachedToActivity and cleared on detach, so it is null between those calls.
     * isAppOnForeground and several dispatch cases read it.
     */
    public Activity activity;
    /**
     * Becomes true after the activity pauses or stops and false after it starts. It is updated
     * only when the lifecycle callbacks below were registered.
     */
    public boolean isCurrentRunningInBackground = false;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Calls arriving under this channel name go to onMethodCall; the Dart side must use the
        // same name.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "chery_car_sdk");
        channel.setMethodCallHandler(this);
        // Lifecycle tracking is registered only when an activity is already held and the device
        // runs API 29 or higher, because Activity.registerActivityLifecycleCallbacks exists from
        // API 29.
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {
                        isCurrentRunningInBackground = false;
                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {
                        isCurrentRunningInBackground = true;
                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {
                        isCurrentRunningInBackground = true;
                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {
                    }
                });
            }
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {

        // Adapts the channel Result to CarCallback, so the services can reply without knowing
        // about Flutter.
        CarCallback callback = new CarCallback() {
            /** Success callback. */
            @Override
            public void onSuccess(Map<String, Object> map) {
                // The map is passed as it is; the cases that call onSuccess(null) reach Flutter as
                // a null result.
                result.success(map);
            }

            /** Error callback. */
            @Override
            public void onError(CarError error) {
                // Code, message and details go to Result.error unchanged, for example "-404" plus
                // the not-found message.
                result.error(error.code, error.message, error.details);
            }
        };
        // Prefix routing works like this: "0seatHeat" reaches handleApiMethod and
        // "1connectVehicle" reaches handleBluetoothMethod. Each handler strips the first character
        // before its switch.
        if (call.method.startsWith("0")) {
            handleApiMethod(call, callback);
        } else if (call.method.startsWith("1")) {
            handleBluetoothMethod(call, callback);
        } else if (call.method.equals("updateConfigs")) {
            CarConfigs.update(call.arguments, callback);
        } else {
            // The reply carries code "-404" and a message that includes the full method name.
            callback.onError(CarError.notFoundMethod(call.method));
        }
    }

    /**
     * Dispatches API calls by the name without its prefix. Every case either passes the callback
     * on to the service or answers it directly.
     */
    public void handleApiMethod(@NonNull MethodCall call, @NonNull CarCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Arguments that are not a HashMap, null included, leave params as an empty map, so every
        // service receives a non-null map.
        if (call.arguments instanceof HashMap) {
            params = (HashMap<String, Object>) call.arguments;
        }
        CarApiService carApiService = CarApiService.instance();
        // Drops the leading "0", so "0getGeoFence" becomes "getGeoFence".
        String subMethod = call.method.substring(1);
        System.out.println("JOJOMethod " + subMethod);
        System.out.println("JOJOarguments " + params.keySet());
        // Logs the current car info before every API dispatch.
        CarApiService.instance().printCarInfo();
        switch (subMethod) {
            case "updateConfig": // 配置
                CarConfigs.update(params, callback);
                break;

            // These four names share one handler, and only params reaches startCondition, not the
            // method name.
            case "startCondition":
            case "rwinHeat": // 后挡风加热
            case "fwinHeat": // 前挡风加热
            case "airPur": // 空气净化
                carApiService.startCondition(params, callback);
                break;
            case "seatHeat": // 座椅加热
                carApiService.seatHeat(params, callback);
                break;
            case "seatVentilate": // 座椅通风
                carApiService.seatVentilate(params, callback);
                break;
            // Runs only while the app process is in the foreground. No callback is passed in
            // either branch, so this switch replies with a null success itself.
            case "connectRtMq": // 连接长连接
                if (isAppOnForeground()) {
                    carApiService.connectRtMq(channel);
                }
                callback.onSuccess(null);
                break;
            case "disConnectRtMq": // 断开长连接
                carApiService.disConnectRtMq(callback);
                break;
            case "hunting": // 狩猎模式
                carApiService.hunting(callback);
                break;
            case "getOtaTaskStatus": // 获取版本状态
                carApiService.getOtaTaskStatus(params, callback);
                break;
            case "remoteUpgrade":// 远程升级
                carApiService.rtUpgrading(params, callback);
                break;
            case "remoteBookingUpgrade": // 预约升级
                carApiService.rtSetUpgradePlan(params, callback);
                break;
            case "getOtaTaskDetail": // 获取最新版本信息
                carApiService.getOtaTaskDetail(callback);
                break;
            case "getVehicleDetail":
                carApiService.getVehicleDetail(callback);
                break;
            case "queryPermissionList": // 权限列表
                carApiService.queryPermissionList(params, callback);
                break;
            case "getLastTimeDetailed": // 获取最新数据
                carApiService.getLastTimeDetailed(callback);
                break;
            case "getLastDriveInfo": // 获取最新行程
                carApiService.getLastDriveInfo(callback);
                break;
            case "getTripRecordStatus": // 获取轨迹状态
                carApiService.getTripRecordStatus(callback);
                break;
            case "oneClickHeating": // 一键加热
                carApiService.oneClickHeating(params, callback);
                break;
            case "windowOperate": // 车窗操作
                carApiService.windowOperate(params, callback);
                break;
            case "sunroofOperate": // 天窗操作
                carApiService.sunroofOperate(params, callback);
                break;
            case "liftGateOperate": // 尾门，后备箱操作
                carApiService.liftGateOperate(params, callback);
                break;

            case "getDiagnoseData": // 诊断数据
                carApiService.getDiagnoseData(callback);
                break;
            case "sendVerificationCode": // 下发验证码
                carApiService.sendVerificationCode(params, callback);
                break;
            case "setBookRecharge": // 预约充电
                carApiService.setBookRecharge(params, callback);
                break;
            case "getBookRechargeInfo": // 查询预约充电
                carApiService.getBookRechargeInfo(callback);
                break;
            case "setBookTravel": // 预约用车
                carApiService.setBookTravel(params, callback);
                break;
            case "getBookTravelInfo": // 查询预约用车
                carApiService.getBookTravelInfo(callback);
                break;
            case "setAutoAirState": // 设置自动制冷
                carApiService.setAutoAirState(params, callback);
                break;
            // Works like connectRtMq: the listener is attached only in the foreground, and the
            // reply is always a null success.
            case "setRTMessageListener":
                if (isAppOnForeground()) {
                    carApiService.setRTMessageListener(channel);
                }
                callback.onSuccess(null);
                break;
            // Receives the held activity, which is null when no activity is attached.
            case "initSDK":
                carApiService.initSDK(activity,params, callback);
                break;
            case "addCircleGeoFence":
            case "addRectGeoFence":
                carApiService.addGeoFence(params, callback);
                break;
            case "setGeoFence":
                carApiService.setGeoFence(params, callback);
                break;
            case "getGeoFence":
                carApiService.getGeoFence(callback);
                break;
            case "theftRemind":
                carApiService.theftRemind(params, callback);
                break;
            case "getTheftRemindStatus":
                carApiService.getTheftRemindStatus(params, callback);
                break;
            case "getOneDay":
                carApiService.getOneDay(params, callback);
                break;
            case "trunkLock":
                carApiService.trunkLock(callback);
                break;
            case "startEngine":
                carApiService.startEngine(params,callback);
                break;
            case "remoteDoorState":
                carApiService.remoteDoorState(params,callback);
                break;
            case "sendAddressToCar":
                carApiService.sendAddressToCar(params,callback);
                break;
            default:
                // Reports the name with its prefix, for example "0unknown", not the stripped one.
                callback.onError(CarError.notFoundMethod(call.method));
                break;
        }
    }

    /**
     * Handles arguments and strips the prefix the same way as handleApiMethod, for names starting
     * with "1".
     */
    public void handleBluetoothMethod(@NonNull MethodCall call, @NonNull CarCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (call.arguments instanceof HashMap) {
            params = (HashMap<String, Object>) call.arguments;
        }
        String method = call.method;
        method = method.substring(1);
        System.out.println("银基SDK:方法名:"+method);
        CarApiServiceForBluetooth carApiService = CarApiServiceForBluetooth.instance();
        switch (method) {
            case "initBluetoothSdk":
                carApiService.initBluetoothSdk(activity,params, callback);
                break;
            case "configBluetoothSDK":
                carApiService.configBluetoothSDK(params,callback);
                break;
            // Several cases here pass no callback. Any result goes back over channel, and this
            // switch replies with a null success.
            case "connectVehicle":
                carApiService.connectVehicle();
                callback.onSuccess(null);
                break;
            case "disconnectVehicle":
                carApiService.disconnectVehicle();
                callback.onSuccess(null);
                break;
            case "getOwnedSecureKeys":
                carApiService.getOwnedSecureKeys(callback);
                break;
            case "downloadSharedSecureKey":
                // A missing keyId is passed as null; a value of another type throws
                // ClassCastException before the service is called.
                carApiService.downloadSharedSecureKey((String) params.get("keyId"),callback);
                break;
            case "enableSecureKey":
                // The secure-key switch receives the channel, and this reply only acknowledges the
                // call.
                carApiService.enableSecureKey(channel);
                callback.onSuccess(null);
                break;
            case "disableSecureKey":
                // The VIN comes from the call arguments, not from CarConfigs.vin.
                carApiService.disableSecureKey((String) params.get("vin"),callback);
                break;
            case "getSecureKeyEnabledState":
                carApiService.getSecureKeyEnabledState(params,callback);
                break;
            case "shareKey":
                carApiService.shareSecureKey(params,callback);
                break;
            case "getSharedSecureKeys":
                // The service receives the channel instead of the callback, so the null success
                // only acknowledges the request.
                carApiService.getSharedSecureKeys(params,channel);
                callback.onSuccess(null);
                break;
            case "revokeSharedSecureKey":
                carApiService.revokeSharedSecureKey(params,callback);
                break;
            case "setLogListener":
                // The log listener gets both the activity, which may be null, and the channel.
                carApiService.setLogListener(activity,channel);
                callback.onSuccess(null);
                break;
            case "exportLogFile":
                carApiService.exportLogFile();
                callback.onSuccess(null);
                break;
            case "logOut":
                carApiService.logOut();
                callback.onSuccess(null);
                break;
            case "startListenCommand":
                // This is a static registration on the service class that takes the channel; the
                // reply only confirms it was made.
                CarApiServiceForBluetooth.startListenCommand(channel);
                callback.onSuccess(null);
                break;

            case "sendCommand":
                carApiService.sendCommand(params,channel);
                callback.onSuccess(null);
                break;
            case "sendUnreliableData":
                carApiService.sendUnreliableData(params);
                // falls through to startListenConnect
            case "startListenConnect":
                CarApiServiceForBluetooth.startListenConnect(channel);
                callback.onSuccess(null);
                break;
            case "initSecureKey":
                // Unlike initBluetoothSdk, this is the static initSecureKey, and it receives the
                // channel instead of the callback.
                CarApiServiceForBluetooth.initSecureKey(activity,params, channel);
                callback.onSuccess(null);
                break;
            case "sendBytesCommand":
                carApiService.sendBytesCommand(params,channel);
                callback.onSuccess(null);
                break;
            default:
                // Again reports the prefixed name, for example "1unknown".
                callback.onError(CarError.notFoundMethod(call.method));
                break;
        }
    }


    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Stops routing calls to this plugin; channel must already have been set by
        // onAttachedToEngine.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        // Stores the activity for SDK calls; this also runs again on reattach after a
        // configuration change.
        activity = activityPluginBinding.getActivity();
        System.out.println("初始化JOJOJOJOJO" + (activity.getApplicationContext() == null));
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change clears the activity until onReattachedToActivityForConfigChanges
        // sets it again.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {
        // Reuses the first-attach path, so the activity field is simply replaced.
        onAttachedToActivity(activityPluginBinding);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;

    }

    /**
     * Checks whether a running process named after the package has IMPORTANCE_FOREGROUND. It reads
     * activity, so it expects an attached activity.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) activity.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activity.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (appProcesses == null)
            return false;

        // Matches on the exact process name, so only the process named after the package counts; a
        // ":name" secondary process does not.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
