/*
 * Singleton charge manager that sets up the web container and links charge web pages to the host
 * app. InitSDKWithEnvironment must run first. It records the network environment, turns the charge
 * config into injected data and stores environment-specific keys, and on its first successful run
 * it also sets up the container and a JS API interceptor. The interceptor sends page actions to
 * the BMWCAppInterface and token-expiry events to the BMWCTokenExpiredListener, both held in
 * fields that the setters replace and unRegisterListener clears. openWebAppWithID then opens
 * pages, and the token update methods store credentials through the inherited putValue.
 */
package app.charge.web;

import android.app.Activity;
import android.content.Context;
import android.ebanma.windvane.jsbridge.WVCallBackContext;
import android.ebanma.windvane.jsbridge.WVPluginManager;
import android.ebanma.windvane.jsbridge.WVResult;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyderen.sdk.charge.BMChargeConfigModel;
import com.cyderen.sdk.charge.BMWCAppInterface;
import com.cyderen.sdk.charge.BMWCCallback;
import com.cyderen.sdk.charge.BMWCNetworkEnvironment;
import com.cyderen.sdk.charge.BMWCTokenExpiredListener;
import com.cyderen.sdk.charge.IBMWCChargeManager;
import com.cyderen.sdk.charge.helper.ChargeCfgHelper;
import com.cyderen.webcontainer.BmWebContainer;
import com.cyderen.webcontainer.jsapi.IJsapiIntercept;
import com.cyderen.webcontainer.plug.top.TopEnv;
import com.cyderen.webcontainer.util.BmLog;

import java.util.Map;

public class ChargeManagerImpl extends ChargeManagerBase implements IBMWCChargeManager {
    /**
     * Lazy holder: INSTANCE is built the first time InstanceHolder is used, and JVM class
     * initialization makes that happen once.
     */
    public static class InstanceHolder{
        public static final ChargeManagerImpl INSTANCE = new ChargeManagerImpl();
    }



    /**
     * The interceptor reads this each time a page action arrives, so a replaced or cleared
     * interface applies to the next action without registering the interceptor again.
     */
    public BMWCAppInterface appInterface;
    public BMWCTokenExpiredListener tokenExpiredListener;
    /**
     * Only openWebAppWithID reads this to pick the domain. A null value, like any value other than
     * Debug or QA, selects index 2.
     */
    public BMWCNetworkEnvironment networkEnvironment;

    /**
     * With a null chargeConfig the method only records the environment and does nothing else. A
     * repeat call re-applies the config and keys but skips container setup once initialized is
     * true.
     */
    @Override
    public void InitSDKWithEnvironment(BMWCNetworkEnvironment environment, BMChargeConfigModel chargeConfig) {
        this.networkEnvironment = environment;
        if(chargeConfig != null) {
            try {
                BmLog.d("BMWCChargeManagerBase-" , "updateInjectData : " + chargeConfig);
                // The config is serialized and parsed back so its properties become a flat map for
                // putInjectData. A failure here is logged and does not stop the key setup below.
                String chargejsonString = JSON.toJSONString(chargeConfig);
                BmLog.d("BMWCChargeManagerBase-" , "updateInjectData : " + chargejsonString);
                if (chargejsonString != null) {
                    Map<String, String> injectData = JSON.toJavaObject(JSON.parseObject(chargejsonString), Map.class);
                    putInjectData(injectData);
                }
            } catch (Exception e) {
                BmLog.d("BMWCChargeManagerBase-", "updateInjectData Exception: " + e);
            }

            // Maps the environment to an index: Debug gives 0, QA gives 1, and anything else, null
            // included, gives 2. The same index picks the keys below and the TopEnv value.
            int env;
            if (environment == BMWCNetworkEnvironment.BMWCNetworkEnvironmentDebug)
                env = 0;
            else if (environment == BMWCNetworkEnvironment.BMWCNetworkEnvironmentQA)
                env = 1;
            else
                env = 2;

            // These keys are stored before the initialized check, so every call refreshes them for
            // the given environment.
            putValue("ak", ChargeCfgHelper.getChargeC(env, 0));
            putValue("sk", ChargeCfgHelper.getChargeC(env, 1));
            putValue("mapKey", ChargeCfgHelper.getChargeC(env, 2));

            if (initialized) {
                Log.e("BMWCChargeManagerImpl-", "ChargeManager already init");
                return;
            }

            try {
                BmWebContainer.getInstance().enableLog(true);

                // A missing context is only logged, and setup goes on without calling init.
                Context ctx = chargeConfig.getContext();
                if (ctx == null) {
                    Log.e("BMWCChargeManagerImpl-", "InitSDKWithEnvironment getContext error!");
                } else {
                    BmWebContainer.getInstance().init(ctx);
                }
                // TopEnv is chosen by ordinal, so its declaration order has to line up with the 0,
                // 1, 2 index above.
                BmWebContainer.getInstance().setTopEnv(TopEnv.values()[env]);
                WVPluginManager.skipMnoitor(true);
                try {
                    // One interceptor, registered under a single name, handles all bridged
                    // actions. It returns true for the actions it takes and false for any other.
                    BmWebContainer.getInstance().registerIntercept("BanmaWebApi", new IJsapiIntercept() {
                        @Override
                        public boolean onIntercept(String action, String params, WVCallBackContext callback) {
                            // For the four forwarded actions the raw params string goes to the app
                            // interface unchanged, and the page callback is answered when the app
                            // calls onResponse. The action still counts as taken when no app
                            // interface is set, and then the callback gets no answer.
                            if (action.equals("toPay")) {
                                BMWCCallback callbackx = new BMWCCallback() {
                                    @Override
                                    public void onResponse(int code, String message) {
                                        // Every reply carries the HY_SUCCESS status. The app's
                                        // outcome travels in the data, under payResultCode for
                                        // toPay and under code for the other three actions.
                                        WVResult result = new WVResult("HY_SUCCESS");

                                        result.addData("payResultCode", code);
                                        result.addData("message", message);
                                        BmLog.d("BMWCChargeManagerImpl-", "toPay RSP code:" + code + " msg:" + message);
                                        callback.success(result);
                                    }
                                };
                                if (appInterface != null) {
                                    appInterface.toPay(params, callbackx);
                                }

                                return true;
                            }else if (action.equals("sendToCar")) {
                                BMWCCallback callbackx = new BMWCCallback() {
                                    @Override
                                    public void onResponse(int code, String message) {
                                        WVResult result = new WVResult("HY_SUCCESS");

                                        result.addData("code", code);
                                        result.addData("message", message);
                                        BmLog.d("BMWCChargeManagerImpl-", "sendToCar RSP code:" + code + " msg:" + message);
                                        callback.success(result);
                                    }
                                };
                                if (appInterface != null) {
                                    appInterface.sendToCar(params, callbackx);
                                }

                                return true;
                            }else if (action.equals("getCarStatus")) {
                                BMWCCallback callbackx = new BMWCCallback() {
                                    @Override
                                    public void onResponse(int code, String message) {
                                        WVResult result = new WVResult("HY_SUCCESS");

                                        result.addData("code", code);
                                        result.addData("message", message);
                                        BmLog.d("BMWCChargeManagerImpl-", "getCarStatus RSP code:" + code + " msg:" + message);
                                        callback.success(result);
                                    }
                                };
                                if (appInterface != null) {
                                    appInterface.getCarStatus(params, callbackx);
                                }

                                return true;
                            }else if (action.equals("setDefaultCar")) {
                                BMWCCallback callbackx = new BMWCCallback() {
                                    @Override
                                    public void onResponse(int code, String message) {
                                        WVResult result = new WVResult("HY_SUCCESS");

                                        result.addData("code", code);
                                        result.addData("message", message);
                                        BmLog.d("BMWCChargeManagerImpl-", "setDefaultCar RSP code:" + code + " msg:" + message);
                                        callback.success(result);
                                    }
                                };
                                if (appInterface != null) {
                                    appInterface.setDefaultCar(params, callbackx);
                                }

                                return true;
                            }else if (action.equals("sendTokenExpired")) {
                                // This counts as handled only for a non-empty JSON params string
                                // that has an expiredType field. Empty params, a missing field or
                                // unparsable JSON all fall through to return false.
                                if(!TextUtils.isEmpty(params)){
                                    try {
                                        org.json.JSONObject  paramObj = new org.json.JSONObject(params);
                                        if(paramObj.has("expiredType")){

                                            if(tokenExpiredListener != null){
                                                // expiredType 1 calls onUserTokenExpired and any
                                                // other integer calls onTspTokenExpired. With no
                                                // listener set, the event is dropped but still
                                                // counted as handled.
                                                if(paramObj.getInt("expiredType") == 1){
                                                    tokenExpiredListener.onUserTokenExpired();
                                                }else{
                                                    tokenExpiredListener.onTspTokenExpired();
                                                }
                                            }

                                            return true;
                                        }

                                    } catch (Exception e) {
                                        Log.e("BMWCChargeManagerImpl-", "InitSDKWithEnvironment Except:" + e);
                                    }
                                }
                            }


                            return false;
                        }
                    });
                }catch (Exception e){
                    // A failed registration is logged, but initialized is still set below, so
                    // later calls do not retry the interceptor.
                    Log.e("BMWCChargeManagerImpl-", "InitSDKWithEnvironment Except:" + e);
                }

                // This is set only when the outer block finishes. An exception that escapes it
                // leaves the manager uninitialized, and the next call runs setup again.
                initialized = true ;
            } catch (Exception e) {
                Log.e("BMWCChargeManagerImpl-", "InitSDKWithEnvironment Except:" + e);
            }
        }
    }


    /**
     * 打开充电相关的webapp
     * @param appId     充电服务的小程序id
     * @param params    充电服务小程序初始化参数
     */
    @Override
    public void openWebAppWithID(Activity activity, String url, String appId, String params) {
        // Unlike the rest of this method, this check is not caught, so callers get a
        // RuntimeException if they open a page before InitSDKWithEnvironment has succeeded.
        if (!initialized) {
            BmLog.d("BMWCChargeManagerBase-", "checkInit fail");
            throw new RuntimeException("ChargeManager MUST be initialized first!");
        }
        try {
            // Params must be a JSON object string whose entries join the injected data before the
            // page opens. Bad JSON is only logged, and the page still opens.
            if(!TextUtils.isEmpty(params)){
                try {
                    JSONObject jsonParams = JSON.parseObject(params);
                    if(jsonParams != null){
                        Map<String, String> injectData = JSON.toJavaObject(jsonParams, Map.class);
                        putInjectData(injectData);
                    }
                } catch (Exception e) {
                    BmLog.d("BMWCChargeManagerBase-", "wcPutInjectData Exception: " + e);
                }
            }
        } catch (Exception e) {
            Log.e("BMWCChargeManagerImpl-", "openWebAppWithID Exception: " + e);
            e.printStackTrace();
            return;
        }

        try {
            // An explicit url takes priority, and appId is used to build one only when url is
            // empty.
            if(TextUtils.isEmpty(url)){
                if (!TextUtils.isEmpty(appId)) {
                    // Same environment index as in InitSDKWithEnvironment, with a null environment
                    // falling to 2.
                    int env = networkEnvironment == BMWCNetworkEnvironment.BMWCNetworkEnvironmentDebug ? 0 : (networkEnvironment == BMWCNetworkEnvironment.BMWCNetworkEnvironmentQA ? 1 : 2);
                    String domain = ChargeCfgHelper.getDomain(env);

                    // Only three appIds are recognized. Any other leaves url empty, so nothing
                    // opens and nothing is logged.
                    if(appId.equals("chargeMap")){
                        url = domain;
                    }else if(appId.equals("rightsDetails")){
                        // A slash is added only when missing, so a domain of abc gives
                        // abc/#/rightDetail and abc/ gives the same.
                        if(!domain.endsWith("/")){
                            domain += "/";
                        }
                        url = domain + "#/rightDetail" ;
                    }else if(appId.equals("chargeOrderDetails")){
                        if(!domain.endsWith("/")){
                            domain += "/";
                        }
                        url = domain + "#/orderDetail" ;
                    }
                }else{
                    Log.e("BMWCChargeManagerImpl-", "ERROR:Both url and appId are empty");
                }
            }
            // The url is still empty here when both inputs were empty or the appId was not
            // recognized.
            if(!TextUtils.isEmpty(url)) {
                BmWebContainer.getInstance().openPageFromUrl(activity, url, null);
            }
        } catch (Exception e) {
            // failures while resolving or opening the page are ignored
        }
    }

    /**
     * token过期监听器注册
     */
    @Override
    public void registerTokenExpiredListener(BMWCTokenExpiredListener tokenExpiredListener){
        this.tokenExpiredListener = tokenExpiredListener;
    }

    /**
     * 充电服务的交互回调接口
     */
    @Override
    public void setAppInterface(BMWCAppInterface appInterface) {
        this.appInterface = appInterface;
    }

    /**
     * user interface 注销
     */
    @Override
    public void unRegisterListener() {
        // After this the interceptor still takes page actions but forwards none, so the four app
        // actions get no reply and expiry events are dropped.
        appInterface = null;
        tokenExpiredListener = null;
    }

    /**
     * tsp token更新
     */
    @Override
    public void updateTspToken(String token, String userId) {
        // Stored under tspToken and tspUserId, alongside the ak, sk and mapKey values written at
        // init.
        this.putValue("tspToken",token);
        this.putValue("tspUserId",userId);
    }

    /**
     * usertoken更新
     */
    @Override
    public void updateUserToken(String token) {
        // Kept under userToken, separate from the values that updateTspToken stores.
        this.putValue("userToken",token);
    }

}
