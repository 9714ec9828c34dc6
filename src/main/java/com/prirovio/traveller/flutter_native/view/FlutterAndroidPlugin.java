/*
 * Bridges Flutter to native features: on engine attach it registers a handler on the channel named
 * by appUpdateChannel and dispatches on the incoming method name. The online-service method opens
 * a customer chat page. The two charge methods configure and start a third-party charging SDK,
 * wire the SDK's payment, vehicle and default-car requests back to Dart through
 * FlutterNativeEvent, and then open either the charge map or an order-detail page. The install
 * method checks the unknown-sources permission and launches the system package installer. The host
 * activity given to the constructor is used for these actions, and the permission-request path
 * expects it to be a MainActivity.
 */
package com.prirovio.traveller.flutter_native.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.cyderen.sdk.charge.BMChargeConfigModel;
import com.cyderen.sdk.charge.BMWCAppInterface;
import com.cyderen.sdk.charge.BMWCCallback;
import com.cyderen.sdk.charge.BMWCChargeManager;
import com.cyderen.sdk.charge.BMWCNetworkEnvironment;
import com.cyderen.sdk.charge.BMWCTokenExpiredListener;
import com.cyderen.webcontainer.util.GsonUtil;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.request.RequestInfo;
import com.lornetec.live800lib.live800sdk.sdk.LIVManager;
import com.google.gson.Gson;
import com.prirovio.traveller.MainActivity;
import com.prirovio.traveller.flutter_native.FlutterNativeConstants;
import com.prirovio.traveller.flutter_native.event.FlutterNativeEvent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * plugin
 */
public class FlutterAndroidPlugin implements FlutterPlugin {
    /**
     * The host activity used for the SDK context, settings intents and installs; it is set once by
     * the constructor.
     */
    public FragmentActivity fragmentActivity;
    public static final String TAG = "FlutterAndroidPluginxxx";
    private FlutterPluginBinding pluginBinding;
    /**
     * Static so that FlutterNativeEvent.sendMethodChannelToFlutter can reach the messenger without
     * a plugin instance; each attach overwrites it with the newest engine's messenger.
     */
    public static BinaryMessenger binaryMessenger;


    public FlutterAndroidPlugin(FragmentActivity activity) {
        this.fragmentActivity = activity;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        pluginBinding = flutterPluginBinding;
        binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        // Method names not listed in the switch fall through with no reply to Dart.
        FlutterNativeEvent.getInstance().receiveEventFromFlutter(binaryMessenger, FlutterNativeConstants.EventKey.appUpdateChannel, (methodCall, result) -> {
            switch (methodCall.method) {
                case FlutterNativeConstants.EventKey.pushToOnlineService:
                    Map map = (Map) methodCall.arguments;
                    pushToOnlineService(map);
                    break;

                case FlutterNativeConstants.EventKey.pushToChargeService:
                case FlutterNativeConstants.EventKey.pushToChargeMapOrder:
                    // Both charge methods share the setup below and differ only in which page
                    // opens at the end; arguments must be a map carrying token, tspToken,
                    // tspUserId and currentEnv, plus orderid for the order page.
                    Map chargeArgs = (Map) methodCall.arguments;
                    String token = (String) chargeArgs.get("token");
                    String tspToken = (String) chargeArgs.get("tspToken");
                    String tspUserId = (String) chargeArgs.get("tspUserId");
                    ArrayList carList = new ArrayList<>();
                    // A missing or non-list carList leaves the empty list in place, so the SDK
                    // always gets a non-null list.
                    if (chargeArgs.get("carList") != null && chargeArgs.get("carList") instanceof List) {
                        carList = (ArrayList) chargeArgs.get("carList");
                    }
                    String currentEnv = (String) chargeArgs.get("currentEnv");

                    // 生成 JSON 字符串
                    GsonUtil.toJson(carList);
                    BMChargeConfigModel configModel = new BMChargeConfigModel();
                    configModel.setUserToken(token);
                    configModel.setTspToken(tspToken);
                    configModel.setTspUserId(tspUserId);
                    configModel.setBrandCode("QIRUI");
                    configModel.setOemCode("CHERY");
                    configModel.setCarList(carList);
                    configModel.setContext(fragmentActivity);
                    // Exactly "prod" selects the release environment; any other value, such as
                    // "qa" or "test", selects QA, and a missing currentEnv makes this equals call
                    // throw.
                    BMWCChargeManager.getInstance().InitSDKWithEnvironment((currentEnv.equals("prod")) ? BMWCNetworkEnvironment.BMWCNetworkEnvironmentRelease : BMWCNetworkEnvironment.BMWCNetworkEnvironmentQA, configModel);

                    // The SDK calls these methods when its web pages need app actions; each one
                    // forwards the JSON to Dart on the "MethodChannel" channel and answers the SDK
                    // callback from Dart's reply map.
                    BMWCChargeManager.getInstance().setAppInterface(new BMWCAppInterface() {
                        @Override
                        public void toPay(String json, BMWCCallback callback) {
                            FlutterNativeEvent.getInstance().sendMethodChannelToFlutter("toPay", json, r -> {
                                Map map = (Map) r;
                                // Dart's reply must be a map whose result entry is an integer; a
                                // missing entry makes the unboxing throw.
                                int code = (int) map.get("result");
                                if (null != callback) {
                                    // 200 means success; any other code is passed through
                                    // unchanged with a failure message.
                                    if (200 == code) {
                                        callback.onResponse(code, "支付成功");
                                    } else {
                                        callback.onResponse(code, "发送失败");
                                    }

                                }

                            });
                        }

                        @Override
                        public void sendToCar(String json, BMWCCallback callback) {
                            FlutterNativeEvent.getInstance().sendMethodChannelToFlutter("sendToCar", json, r -> {
                                Map map = (Map) r;
                                int code = (int) map.get("result");
                                if (null != callback) {
                                    if (200 == code) {
                                        callback.onResponse(code, "发送成功");
                                    } else {
                                        callback.onResponse(code, "发送失败");
                                    }
                                }

                            });
                        }

                        @Override
                        public void getCarStatus(String json, BMWCCallback bmwcCallback) {
                            FlutterNativeEvent.getInstance().sendMethodChannelToFlutter("getCarStatus", json, r -> {
                                Map map = (Map) r;
                                // The presence of electricitySurplus decides the shape of the
                                // answer; when it is present, electricitymileage and
                                // remainingCharge must be present too, since toString is called on
                                // each.
                                if (null != map.get("electricitySurplus")) {
                                    String electricitySurplus = (map.get("electricitySurplus")).toString();
                                    String electricitymileage = (map.get("electricitymileage")).toString();
                                    String remainingCharge = (map.get("remainingCharge")).toString();
                                    int code = (int) map.get("result");
                                    if (null != bmwcCallback) {
                                        // Values are stored as strings: a reply with result 200
                                        // and electricitySurplus 80 yields code 200 with JSON
                                        // whose electricitySurplus is "80".
                                        JSONObject carStatus = new JSONObject();
                                        try {
                                            carStatus.put("electricitySurplus", electricitySurplus);
                                            carStatus.put("electricitymileage", electricitymileage);
                                            carStatus.put("remainingCharge", remainingCharge);

                                        } catch (JSONException e) {
                                            throw new RuntimeException(e);
                                        }
                                        bmwcCallback.onResponse(code, carStatus.toString());
                                    }
                                } else {
                                    if (null != bmwcCallback) {
                                        // Without electricitySurplus the SDK still gets the result
                                        // code, with an empty JSON object as data.
                                        bmwcCallback.onResponse((int) map.get("result"), "{}");
                                    }
                                }
                            });
                        }

                        @Override
                        public void setDefaultCar(String json, BMWCCallback callback) {
                            FlutterNativeEvent.getInstance().sendMethodChannelToFlutter("setDefaultCar", json, r -> {
                                Map map = (Map) r;
                                int code = (int) map.get("result");
                                if (null != callback) {
                                    if (200 == code) {
                                        callback.onResponse(code, "成功");
                                    } else {
                                        callback.onResponse(code, "失败");
                                    }

                                }

                            });
                        }
                    });
                    // On expiry the SDK is given the same tokens that were captured when this call
                    // was handled, not newly fetched ones.
                    BMWCChargeManager.getInstance().registerTokenExpiredListener(new BMWCTokenExpiredListener() {
                        @Override
                        public void onUserTokenExpired() {
                            BMWCChargeManager.getInstance().updateUserToken(token);
                        }

                        @Override
                        public void onTspTokenExpired() {
                            BMWCChargeManager.getInstance().updateTspToken(tspToken, tspUserId);
                        }
                    });
                    // pushToChargeService opens the charge map with empty parameters;
                    // pushToChargeMapOrder opens order details with {"orderId": ...}, and with no
                    // orderid the org.json put removes the key, so the page gets "{}".
                    if (methodCall.method.equals(FlutterNativeConstants.EventKey.pushToChargeService)) {
                        BMWCChargeManager.getInstance().openWebAppWithID(fragmentActivity, "", "chargeMap", "{}");
                    } else {
                        String orderid = (String) chargeArgs.get("orderid");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("orderId", orderid);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        BMWCChargeManager.getInstance().openWebAppWithID(fragmentActivity, "", "chargeOrderDetails", jsonObject.toString());
                    }

                    break;
                case FlutterNativeConstants.EventKey.installApk:
                    // The arguments must be a map holding a path to the package file.
                    Map installArgs = (Map) methodCall.arguments;
                    String path = (String) installArgs.get("path");
                    // With permission, the install starts at once and Dart gets 0; otherwise the
                    // answer to Dart waits for the permission result.
                    if (canRequestPackageInstalls(fragmentActivity.getApplicationContext())) {
                        //有安装权限
                        startInstall(fragmentActivity, path);
                        result.success(0);
                    } else {
                        // The package: URI opens the unknown-sources setting for this app
                        // specifically rather than the general list.
                        Uri packageURI = Uri.parse("package:" + fragmentActivity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        // The listener registered next on MainActivity produces the reply; the
                        // cast requires the host activity to be a MainActivity.
                        fragmentActivity.startActivityForResult(intent, MainActivity.REQUEST_INSTALL_PERMISSION);
                        ((MainActivity) fragmentActivity).setOnPermissionChangeListener(new MainActivity.OnPermissionChangeListener() {
                            @Override
                            public void onChange(Boolean granted) {
                                // Granted replies 0 after starting the installer and denied
                                // replies 1, matching the codes of the direct path.
                                if (granted) {
                                    startInstall(fragmentActivity, path);
                                    result.success(0);

                                } else {
                                    result.success(1);
                                }
                            }
                        });

                    }

                    break;

            }

        });
    }

    /**
     * The map from Dart is not forwarded; the chat page opens with null extras.
     */
    private void pushToOnlineService(Map<String, Object> other) {
        openLIVChatPage(fragmentActivity, null);
    }

    /*
     打开客服
     @param other 额外参数
     */
    public void openLIVChatPage(Activity context, Map<String, Object> other) {
        LIVUserInfo info = new LIVUserInfo();
        // With a null map, Gson serializes the literal text null as the extra info.
        info.setOther(new Gson().toJson(other));
        info.setRequestInfo(new RequestInfo());
        LIVManager.startService(context, info);


    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only the binding is cleared; the static binaryMessenger and the handler registered in
        // FlutterNativeEvent keep their values.
        pluginBinding = null;
    }

    /**
     * 检测8.0以上的安装权限
     *
     * @param context 上下文
     * @return true 有安装权限 false 无安装权限
     */
    private boolean canRequestPackageInstalls(Context context) {
        // Before API 26, installs from unknown sources are not a per-app permission, so true is
        // returned; from API 26 the package manager answers, for example false until the user
        // allows this app.
        return Build.VERSION.SDK_INT < 26 ? true : context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * 安装应用
     *
     * @param context 上下文
     * @param path    安装包路径
     */
    private void startInstall(Context context, String path) {
        File file = new File(path);
        // A missing file ends here without starting anything.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 不在Activity中，需要加上FLAG_ACTIVITY_NEW_TASK标志
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 a file: URI cannot be handed to another app, so a FileProvider content URI
        // is used; the authority built from the package name must match a provider declared in the
        // manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 获取安装包Uri
            Uri uri = FileProvider.getUriForFile(context,(context.getApplicationContext()).getPackageName() + ".flutter_inappwebview.fileProvider", file);
            // 授权给系统相关组件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The package-archive MIME type is what routes the view intent to the system
            // installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else {
            // Below API 24, a plain file: URI is accepted by the installer.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

}
