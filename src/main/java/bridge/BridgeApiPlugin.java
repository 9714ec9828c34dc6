/*
 * Answers JavaScript bridge calls from pages shown in the web container. The page's action and
 * parameter string arrive in execute, which parses the parameters and first offers the call to an
 * interceptor that BmWebContainer keeps under the callback's plugin name. Only when that
 * interceptor declines does execute switch on the action name and drive the hosting activity, web
 * view, navigation bar, container inject data, payment, dialer, map apps, location or QR scanning.
 * Replies go back through the callback's success or error, with data-carrying replies built on
 * createSuccessResult. Many handlers need mContext to be an Activity, some a BmWebViewActivity,
 * and report an error otherwise.
 */
package bridge;

import app.pay.PayManager;

import android.app.Activity;
import android.content.Intent;
import android.ebanma.windvane.jsbridge.WVApiPlugin;
import android.ebanma.windvane.jsbridge.WVCallBackContext;
import android.ebanma.windvane.jsbridge.WVResult;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyderen.webcontainer.BmWebContainer;
import com.cyderen.webcontainer.bean.NavBarStyle;
import com.cyderen.webcontainer.jsapi.IJsapiIntercept;
import com.cyderen.webcontainer.ui.BmWebViewActivity;
import com.cyderen.webcontainer.util.BMNavigateUtil;
import com.cyderen.webcontainer.util.BmLog;
import com.cyderen.webcontainer.util.GsonUtil;
import com.cyderen.webcontainer.util.LocationHelper;
import com.cyderen.webcontainer.util.QrScanUtil;
import com.cyderen.webcontainer.util.Tools;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mWebView and mContext are inherited from WVApiPlugin; the runtime type of mContext decides which
 * actions can act and which report an error.
 */
public class BridgeApiPlugin extends WVApiPlugin {
    public static final String TAG = "a";

    static {
        new WVResult("HY_FAILED");
    }

    /**
     * A new HY_SUCCESS result is made on each call, so data added by one handler never shows up in
     * another handler's reply.
     */
    public final WVResult createSuccessResult() {
        return new WVResult("HY_SUCCESS");
    }

    // Reads the plugin name from the callback and lets a registered interceptor handle the call
    public final boolean intercept(String action, String params, WVCallBackContext mCallback) {
        // These defaults stand when mCallback is null or the reflective read fails: the lookup
        // then runs with an empty plugin name.
        boolean isIntercept = false;
        String objectName = "";
        if (mCallback != null) {
            try {
                // getDeclaredField only looks at the callback's own class, not its superclasses,
                // so the name is found only when the runtime class itself declares objectname;
                // otherwise the exception is printed and the name stays empty.
                Field objectNameF = mCallback.getClass().getDeclaredField("objectname");
                objectNameF.setAccessible(true);
                objectName = (String)objectNameF.get(mCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            BmLog.d(TAG, "intercept: action = " + action + "; plugin = " + objectName);
            // A null interceptor means none is registered for this plugin name, and the built-in
            // actions below handle the call.
            IJsapiIntercept intercept = BmWebContainer.getInstance().intercept(objectName);
            if (intercept != null) {
                // The interceptor's boolean decides whether execute stops here; an exception from
                // the lookup or the handler is printed and counts as not intercepted.
                isIntercept = intercept.onIntercept(action, params, mCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isIntercept;
    }

    @Override
    public boolean execute(String action, String paramsStr, WVCallBackContext callback) {
        try {
            // Parsing happens before interception, so interceptors are reached only for parameter
            // strings that parse as a JSON object.
            JSONObject params = new JSONObject(paramsStr);
            BmLog.d(TAG, "action:" + action + " params:" + paramsStr);

            // 由注册的拦截器优先处理
            if (intercept(action, paramsStr, callback)) {
                return true;
            }

            // Each built-in case returns true once its branch completes, including branches that
            // replied with an error; only an unknown action reaches default and returns false.
            switch (action) {
                case "open":
                    try {
                        // The url key must be present and non-empty; success is sent as soon as
                        // loadUrl returns, not when the page has finished loading.
                        if (params.has("url")) {
                            String url = params.getString("url");
                            if (!TextUtils.isEmpty(url)) {
                                mWebView.a();
                                mWebView.loadUrl(url);
                                callback.success();
                            } else {
                                callback.error("url is null");
                            }
                        } else {
                            callback.error("param error");
                        }
                    } catch (Throwable e) {
                        callback.error(e.getMessage());
                        e.printStackTrace();
                    }
                    return true;
                case "goBack"://web后退
                    mWebView.b();
                    return true;
                case "close":// 关闭当前页面
                    // close and WebExit are handled the same way: both finish the hosting
                    // Activity, and a context that is not an Activity gets an error.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                        callback.success();
                    } else {
                        callback.error();
                    }
                    return true;

                case "WebExit"://退出当前容器
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                        callback.success();
                    } else {
                        callback.error();
                    }
                    return true;

                case "enableHookNativeBack"://容器是否拦截返回键
                    try {
                        // The flag is stored on the activity's backBlocked field; getBoolean
                        // accepts a JSON boolean or the strings true and false, and any other
                        // value throws into the catch below, which replies with the message.
                        if (params.has("enable")) {
                            boolean isBlock = params.getBoolean("enable");
                            if (mContext instanceof BmWebViewActivity) {
                                ((BmWebViewActivity) mContext).backBlocked = isBlock;
                            }
                        } else {
                            callback.error();
                        }
                    } catch (Throwable e) {
                        callback.error(e.getMessage());
                        e.printStackTrace();
                    }
                    return true;
                case "setResult"://返回值给注册容器
                    setResult(params, callback);
                    return true;

                case "alipay"://调起支付宝支付
                    pay(params, callback);
                    return true;
                case "setNavBarStyle":
                    setNavBarStyle(params, callback);
                    return true;

                case "setNavBarHidden":
                    setNavBarHidden(params, callback);
                    return true;

                case "setPresetData":
                    setPresetData(params, callback);
                    return true;
                case "getPresetData":
                    getPresetData(params, callback);
                    return true;
                case "enterDial":
                    enterDial(params, callback);
                    return true;
                case "navigateTo":
                    navigateTo(params, callback);
                    return true;
                case "getMatchApps":
                    getMatchApps(params, callback);
                    return true;
                case "getLocation":
                    getLocation(params, callback);
                    return true;
                case "scanCode":
                    scanCode(params, callback);
                    return true;
                case "getStatusBarHeight":
                    // The height comes straight from Tools and is returned under the key
                    // statusBarHeight.
                    int height = Tools.getStatusBarHeight(mContext);
                    WVResult result = createSuccessResult();
                    result.addData("statusBarHeight", height);
                    callback.success(result);
                    return true;
                case "sendTokenExpired":
                    Intent intent = new Intent();
                    intent.setAction("action_cyderen_charge_bm_token_expired");
                    // sendBroadcastSync runs the matching local receivers before it returns, so
                    // the page gets success only after they have handled the token-expired action.
                    LocalBroadcastManager.getInstance(mContext.getApplicationContext()).sendBroadcastSync(intent);
                    callback.success();
                    return true;

                case "sendToCar":
                    // With non-empty params and an Activity host the parameters are only logged; a
                    // non-Activity host gets an error.
                    if (params.length() != 0) {
                        if (mContext instanceof Activity) {
                            BmLog.d(TAG, "sendToCar:" + params);
                        } else {
                            callback.error();
                        }
                    }

                    return true;

                case "toast"://吐司
                    try {
                        // getString throws when text is missing, and the catch only prints the
                        // stack trace.
                        if (params.length() != 0) {
                            String text = params.getString("text");
                            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
                            callback.success();
                        } else {
                            callback.error();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                case "showLoading"://显示loading
                    mWebView.a();
                    callback.success();
                    return true;

                case "hideLoading"://隐藏loading
                    mWebView.f();
                    callback.success();
                    return true;
                case "setTitle":
                    setTitle(params, callback);
                    return true;

                case "toPay":
                    // Handled like sendToCar, logging the parameters under toPay.
                    if (params.length() != 0) {
                        if (mContext instanceof Activity) {
                            BmLog.d(TAG, "toPay:" + params);
                        } else {
                            callback.error();
                        }
                    }

                    return true;

                default:
                    return false;
            }
        } catch (Exception e) {
            // Any exception escaping a case is logged here and execute returns false.
            BmLog.e(TAG, "Exception" + e);
            return false;
        }
    }

    /**
     * Hands a payment outcome back to the component that started this Activity; params must look
     * like {"result": {"payResult": {...}}}, and the inner payResult object is put into the result
     * Intent as a JSON string extra named payResult.
     */
    public final void setResult(JSONObject params, WVCallBackContext callback) {
        BmLog.d(TAG, "setResult=" + params);
        try {
            if (!params.has("result")) {
                callback.error();
                return;
            }
            // A result or payResult value that is not a JSON object makes getJSONObject throw, and
            // the catch replies with the exception message.
            JSONObject result = params.getJSONObject("result");
            if (!result.has("payResult")) {
                callback.error();
                return;
            }

            JSONObject payResult = result.getJSONObject("payResult");
            if (mContext instanceof Activity) {
                JSONObject typeObj = result.getJSONObject("payResult");
                Intent intent = new Intent();
                BmLog.d(TAG, "payResult=" + typeObj.toString());
                intent.putExtra("payResult", typeObj.toString());
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                callback.success();
            } else {
                callback.error();
            }
        } catch (Throwable e) {
            callback.error(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Empty params fail; optString turns a missing key into an empty string, so
     * updateNavigationBar never receives null for an absent title.
     */
    public final void setTitle(JSONObject params, WVCallBackContext callback) {
        try {
            if (params.length() != 0) {
                String title = params.optString("title");
                String rightTitle = params.optString("rightTitle");
                String rightSelectedTitle = params.optString("rightSelectedTitle");
                if (mContext instanceof BmWebViewActivity) {
                    ((BmWebViewActivity) mContext).updateNavigationBar(title, rightTitle, rightSelectedTitle);
                    BmLog.d(TAG, "setTitle:" + params);
                    callback.success();
                } else {
                    callback.error();
                }
            } else {
                callback.error();
            }
        } catch (Throwable e) {
            callback.error(e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Starts a payment through PayManager; orderInfo and isSandBox are both required because
     * getString and getBoolean throw when a key is absent, and the catch replies with that
     * message.
     */
    public final void pay(JSONObject params, WVCallBackContext callback) {
        try {
            if (params.length() != 0) {
                String orderInfo = params.getString("orderInfo");
                boolean isSandBox = params.getBoolean("isSandBox");
                if (!TextUtils.isEmpty(orderInfo)) {
                    if (mContext instanceof Activity) {
                        // The callback is answered from PayManager's listener rather than here,
                        // which is why the branch returns before the trailing error; the reply
                        // carries resultStatus, result and memo from the payment result.
                        PayManager.Instance.INSTANCE.startPay((Activity) mContext, orderInfo, isSandBox,
                                result -> {
                                    WVResult wvResult = createSuccessResult();
                                    wvResult.addData("resultStatus", result.getResultStatus());
                                    wvResult.addData("result", result.getResult());
                                    wvResult.addData("memo", result.getMemo());
                                    callback.success(wvResult);
                                });
                        return;
                    }
                }
                // Reached when orderInfo is empty or the context is not an Activity.
                callback.error();
            } else {
                callback.error();
            }
        } catch (Throwable e) {
            callback.error(e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * All three color keys must be present, though each may be empty to leave that color null;
     * non-empty values go through Color.parseColor, so "#FF0000" becomes the opaque red
     * 0xFFFF0000, while an unparseable string throws and is answered with RET_PARAM_ERR.
     */
    public final void setNavBarStyle(JSONObject params, WVCallBackContext callback) {
        if (params.length() != 0) {
            if (mContext instanceof BmWebViewActivity) {
                try {
                    String navBarBgColor = params.getString("navBarBgColor");
                    String leftIconColor = params.getString("leftIconColor");
                    String titleTextColor = params.getString("titleTextColor");
                    NavBarStyle navBarStyle = new NavBarStyle();
                    navBarStyle.navBarBgColor = TextUtils.isEmpty(navBarBgColor) ? null : Color.parseColor(navBarBgColor);
                    navBarStyle.leftIconColor = TextUtils.isEmpty(leftIconColor) ? null : Color.parseColor(leftIconColor);
                    navBarStyle.titleTextColor = TextUtils.isEmpty(titleTextColor) ? null : Color.parseColor(titleTextColor);
                    ((BmWebViewActivity) mContext).navigationBar.setStyle(navBarStyle);
                    callback.success();
                } catch (Exception e) {
                    callback.error(WVResult.RET_PARAM_ERR);
                    e.printStackTrace();
                }
            } else {
                callback.error();
            }
        } else {
            callback.error();
        }
    }

    /**
     * Sends a style that sets only the hide flag; optBoolean yields false when hidden is missing
     * or not a boolean, so such a call asks for the bar to be shown.
     */
    public final void setNavBarHidden(JSONObject params, WVCallBackContext callback) {
        if (params.length() != 0) {
            if (mContext instanceof BmWebViewActivity) {
                try {
                    boolean hide = params.optBoolean("hidden");
                    NavBarStyle navBarStyle = new NavBarStyle();
                    navBarStyle.hide = hide;
                    ((BmWebViewActivity) mContext).navigationBar.setStyle(navBarStyle);
                    callback.success();
                } catch (Exception e) {
                    callback.error(WVResult.RET_PARAM_ERR);
                    e.printStackTrace();
                }
            } else {
                callback.error();
            }
        } else {
            callback.error();
        }
    }

    /**
     * Copies every top-level key of params into the container's inject data, then replies with
     * everything getAllInjectedData returns afterwards, not only the keys just written.
     */
    public final void setPresetData(JSONObject params, WVCallBackContext callback) {
        if (params.length() != 0) {
            Map<String, Object> map = new HashMap<>();
            try {
                Iterator<String> it = params.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    map.put(key, params.get(key));
                }
                // If copying fails partway the error is only logged, and the reply below still
                // succeeds with whatever the container now holds.
                BmWebContainer.getInstance().putInjectData(map);
            } catch (Exception e) {
                BmLog.e(TAG, "Exception: " + e);
            }

            WVResult result = createSuccessResult();
            Map<String, Object> allInjectData = BmWebContainer.getInstance().getAllInjectedData();
            if (allInjectData == null || allInjectData.isEmpty()) {
                callback.success(result);
            } else {
                for (Map.Entry<String, Object> entry : allInjectData.entrySet()) {
                    result.addData(entry.getKey(), entry.getValue());
                }
                callback.success(result);
            }
        } else {
            callback.error("paramName is null");
        }
    }

    /**
     * Works in two modes: empty params return every injected entry as top-level reply data, while
     * a non-empty name returns that one entry under the key value.
     */
    public final void getPresetData(JSONObject params, WVCallBackContext callback) {
        try {
            if (params.length() == 0) { // 获取全部数据
                Map<String, Object> allInjectData = BmWebContainer.getInstance().getAllInjectedData();
                WVResult result = createSuccessResult();
                if (allInjectData == null || allInjectData.isEmpty()) {
                    callback.success(result);
                } else {
                    for (Map.Entry<String, Object> entry : allInjectData.entrySet()) {
                        result.addData(entry.getKey(), entry.getValue());
                    }
                    callback.success(result);
                }
                return;
            }

            if (params.has("name")) {
                String paramName = params.getString("name");
                if (!TextUtils.isEmpty(paramName)) {
                    Object object = BmWebContainer.getInstance().getInjectedData(paramName);
                    if (object != null) {
                        WVResult result = createSuccessResult();
                        result.addData("value", object);
                        callback.success(result);
                    } else {
                        // A name with no stored value fails with the message no such inject data.
                        WVResult ret = WVResult.RET_FAIL;
                        ret.setResult("no such inject data");
                        callback.error(ret);
                    }
                } else {
                    callback.error("paramName is null");
                }
            } else {
                callback.error("paramName is null");
            }
        } catch (Throwable e) {
            callback.error(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Opens the dialer with tel: followed by number; ACTION_DIAL only shows the number and does
     * not place the call.
     */
    public final void enterDial(JSONObject params, WVCallBackContext callback) {
        try {
            if (!params.has("number")) {
                return;
            }
            String numberJo = params.getString("number");
            if (mContext instanceof Activity) {
                BmLog.d(TAG, "enterDial: " + numberJo);
                try {
                    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numberJo)));
                } catch (Exception e) {
                    BmLog.e(TAG, "Exception: " + e);
                }
                callback.success();
            } else {
                callback.error();
            }
        } catch (Exception e) {
            BmLog.e(TAG, "Exception: " + e);
            callback.error();
        }
    }


    /**
     * Passes uri to BMNavigateUtil; as in enterDial, a navigation exception is only logged and
     * success is still sent, while a non-Activity context or a JSON failure reports an error.
     */
    public final void navigateTo(JSONObject params, WVCallBackContext callback) {
        try {
            if (params.has("uri")) {
                String uri = params.getString("uri");
                if (mContext instanceof Activity) {
                    try {
                        BMNavigateUtil.navigateTo(mContext, uri);
                        BmLog.d(TAG, "navigateTo uri :" + uri);
                    } catch (Exception e) {
                        BmLog.e(TAG, "Exception: " + e);
                    }
                    callback.success();
                } else {
                    callback.error();
                }
            }
        } catch (Exception e) {
            BmLog.e(TAG, "Exception: " + e);
            callback.error();
        }
    }

    /**
     * Asks BMNavigateUtil for apps matching type and returns them as a JSON array under maps.
     */
    public final void getMatchApps(JSONObject params, WVCallBackContext callback) {
        try {
            if (params.has("type")) {
                String type = params.getString("type");
                if (mContext instanceof Activity) {
                    WVResult wvResult = createSuccessResult();
                    List<JSONObject> list = BMNavigateUtil.queryAvailableApps(mContext, type);
                    wvResult.addData("maps", new JSONArray(list));
                    BmLog.d(TAG, "getMatchApps res: " + wvResult.toJsonString());
                    callback.success(wvResult);
                } else {
                    callback.error();
                }
            }
        } catch (Exception e) {
            BmLog.e(TAG, "Exception: " + e);
            callback.error();
        }
    }

    /**
     * LocationHelper returns the location directly; null becomes the error failed to get location,
     * otherwise longitude and latitude are returned as numbers.
     */
    public final void getLocation(JSONObject params, WVCallBackContext callback) {
        if (mContext instanceof Activity) {
            try {
                Location location = LocationHelper.getLocation(mContext);
                if (location != null) {
                    WVResult wvResult = createSuccessResult();
                    wvResult.addData("longitude", location.getLongitude());
                    wvResult.addData("latitude", location.getLatitude());
                    BmLog.d(TAG, "navigateTo uri :location:" + location.getLatitude());
                    callback.success(wvResult);
                } else {
                    callback.error("failed to get location");
                }
            } catch (Exception e) {
                BmLog.e(TAG, "Exception: " + e);
                callback.error();
            }
        } else {
            callback.error("param error");
        }
    }

    /**
     * Needs only a non-null context; the callback is passed on to QrScanUtil instead of being
     * answered here.
     */
    public final void scanCode(JSONObject params, WVCallBackContext callback) {
        try {
            String type = params.optString("type");
            String message = params.optString("message");
            if (mContext != null) {
                BmLog.d(TAG, "QrScan:" + type);
                QrScanUtil.qrScan(mContext, callback);
            } else {
                callback.error();
            }
        } catch (Exception e) {
            BmLog.e(TAG, "Exception: " + e);
            callback.error();
        }
    }


}
