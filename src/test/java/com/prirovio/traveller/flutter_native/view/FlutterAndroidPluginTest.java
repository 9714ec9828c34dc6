/*
 * Drives the plugin's "authChannel" method channel on a Robolectric-built MainActivity by
 * delivering each MethodCall straight to the Flutter engine's DartExecutor and capturing the
 * Result it gets, then follows the activities the plugin starts. Calls the plugin makes back to
 * Dart are caught by the handler installed in startApp, which records them in dartGot and replies
 * with whatever the test put in answers for that method. For the charge pages, open builds the
 * started BmWebViewActivity and js invokes the page's JavaScript bridge, reading the answer back
 * from the callback script the page evaluates. The class-wide ChargeWebHost serves the page URLs,
 * and per-environment system properties set once before all tests supply the domains and
 * credential values the pages must show.
 */
package com.prirovio.traveller.flutter_native.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.ebanma.windvane.webview.WVWebView;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyderen.webcontainer.BmWebContainer;
import com.cyderen.webcontainer.plug.top.TopEnv;
import com.cyderen.webcontainer.ui.BmWebViewActivity;
import com.lornetec.live800lib.live800sdk.ui.activity.LIVChatActivity;
import com.prirovio.traveller.MainActivity;
import com.prirovio.traveller.flutter_native.event.FlutterNativeEvent;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.AppConfig;
import app.charge.web.ChargeManagerImpl;
import chargeweb.ChargeWebHost;
import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** The authChannel jobs of FlutterAndroidPlugin, and the charge page's bridge as the plugin opens it. */
@RunWith(RobolectricTestRunner.class)
public class FlutterAndroidPluginTest {
    /**
     * Shared by every test: started before the first and stopped after the last, and its base URL
     * is the root of each environment's domain property.
     */
    static ChargeWebHost host;

    ActivityController<MainActivity> controller;
    MainActivity main;
    DartExecutor dart;
    /**
     * Keyed by the Dart method name; a method with no entry makes the Dart handler reply success
     * with null.
     */
    final Map<String, Object> answers = new HashMap<>();
    /**
     * Each entry is "channel method arguments" in arrival order, so tests read the last one to see
     * the most recent call.
     */
    final List<String> dartGot = new ArrayList<>();
    /**
     * Makes each bridge call's callback id unique, so a callback script left over from an earlier
     * call can never match the current prefix.
     */
    int calls;

    @BeforeClass
    public static void startHost() throws Exception {
        host = new ChargeWebHost();
        // Environment indexes 0 to 2; the tests show "qa" resolving to index 1 and "prod" to index
        // 2 (URLs /env1/ and /env2/, keys ak1 and ak2). Each index gets a domain under the host
        // and three values c.N.0 to c.N.2, which the pages report as ak, sk and mapKey.
        for (int env = 0; env < 3; env++) {
            System.setProperty("charge.domain." + env, host.getBaseUrl() + "/env" + env + "/");
            System.setProperty("charge.c." + env + ".0", "ak" + env);
            System.setProperty("charge.c." + env + ".1", "sk" + env);
            System.setProperty("charge.c." + env + ".2", "map" + env);
        }
    }

    @AfterClass
    public static void stopHost() {
        host.stop();
    }

    @Before
    public void startApp() {
        // The channels are cached process-wide with the first engine's messenger; each test has a new engine.
        FlutterNativeEvent.getInstance().methodChannelMap.clear();
        // setup() runs the activity through create, start and resume, so the Flutter engine exists
        // before the next line asks for it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        dart = ((FlutterFragmentActivity) main).getFlutterEngine().getDartExecutor();
        // Stands in for the Dart side of every channel on this engine: each call is recorded and
        // answered at once with the preset reply.
        dart.setDartHandler((channel, call, reply) -> {
            dartGot.add(channel + " " + call.method + " " + call.arguments);
            reply.success(answers.get(call.method));
        });
    }

    /**
     * Returns a one-element array instead of the value because some methods answer later, after an
     * activity result; the slot stays "no reply" until the Result fires, so a test can keep the
     * array and check it after receiveResult. An error becomes "error <code>" and notImplemented
     * its own marker.
     */
    Object[] call(String method, Object arguments) {
        Object[] reply = {"no reply"};
        dart.deliver("authChannel", new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { reply[0] = "error " + code; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        // Runs the work the plugin posted to the main looper, so replies given on that looper are
        // in the array before it is returned.
        idle();
        return reply;
    }

    static void idle() {
        // Robolectric's main looper is paused, so posted tasks run only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds the arguments the charge methods take; carList is a mutable list holding one car with
     * vin "VIN1", and env is a name such as "qa" or "prod".
     */
    Map<String, Object> chargeArgs(String env) {
        Map<String, Object> car = new HashMap<>();
        car.put("vin", "VIN1");
        Map<String, Object> args = new HashMap<>();
        args.put("token", "user-token");
        args.put("tspToken", "tsp-token");
        args.put("tspUserId", "tsp-user");
        args.put("currentEnv", env);
        args.put("carList", new ArrayList<>(List.of(car)));
        return args;
    }

    /**
     * The charge methods start an activity without replying, so the reply must still be "no
     * reply"; the started Intent is then used to build and set up the page, so its onCreate sees
     * the extras the plugin put there.
     */
    BmWebViewActivity open(String method, Map<String, Object> args) {
        assertEquals("no reply", call(method, args)[0]);
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(BmWebViewActivity.class, started).setup().get();
    }

    /** The page calls BanmaWebApi.action(params); the answer it gets: "true,{…}", "false,{…}" or null. */
    String js(BmWebViewActivity page, String action, String params) {
        // For example the third bridge call in a test gets id "t3".
        String id = "t" + (++calls);
        ((WVWebView.Bridge) shadowOf(page.webView).getJavascriptInterface("__windvane__")).call("BanmaWebApi", action, params, id);
        idle();
        String script = shadowOf(page.webView).getLastEvaluatedJavascript();
        String prefix = "__windvane_callback(\"" + id + "\",";
        // For a script like __windvane_callback("t3",true,{"ret":"HY_SUCCESS"}) the prefix and the
        // final ")" are cut, leaving true,{"ret":"HY_SUCCESS"}; if nothing was evaluated, or the
        // last script belongs to another id or is not a callback, the result is null.
        return script != null && script.startsWith(prefix) ? script.substring(prefix.length(), script.length() - 1) : null;
    }

    @Test
    public void installWithPermissionStartsInstallerAndRepliesZero() throws Exception {
        // A real file is needed because the installer URI is built from this file's canonical
        // path.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        Map<String, Object> args = new HashMap<>();
        args.put("path", apk.getPath());
        // With install permission the reply comes at once, and it is 0.
        assertEquals(0, call("install", args)[0]);
        Intent installer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The data URI is the file provider's authority, then "/root", then the file's canonical
        // path.
        assertEquals("content://com.digitalmall.chery.flutter_inappwebview.fileProvider/root" + apk.getCanonicalPath(),
                installer.getData().toString());
    }

    @Test
    public void installWithoutPermissionAsksThenListenerReplies() {
        // Without permission the plugin opens the unknown-sources settings screen and holds the
        // reply.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(false);
        Map<String, Object> args = new HashMap<>();
        args.put("path", "/missing.apk");
        Object[] reply = call("install", args);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Nothing is answered while the settings screen is open.
        assertEquals("no reply", reply[0]);
        // The result code does not decide the reply: permission is still off when the screen
        // returns, so the reply is 1.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(1, reply[0]);

        Object[] again = call("install", args);
        // Permission is granted while the second settings screen is open, so the same CANCELED
        // result now gives 0; the reply follows the permission state at return.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(0, again[0]);
    }

    @Test
    public void afterRotationAuthChannelAnswersAndItsInstallListenerIsReached() {
        // The qualifier change makes configurationChange recreate the activity, so the executor
        // has to be fetched again from the new activity's engine.
        RuntimeEnvironment.setQualifiers("+land");
        main = controller.configurationChange().get();
        dart = ((FlutterFragmentActivity) main).getFlutterEngine().getDartExecutor();
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(false);
        Object[] reply = call("install", Map.of("path", "/missing.apk"));
        assertEquals("no reply", reply[0]);
        // The settings result is delivered to the recreated activity, and the reply still arrives,
        // so the held install call is answered from there.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(1, reply[0]);
    }

    @Test
    public void chargeServiceOpensQaPageWithInjectedData() throws Exception {
        // "qa" opens the env1 domain and brings in the env1 credential values.
        BmWebViewActivity page = open("pushToChargeService", chargeArgs("qa"));
        assertEquals(host.getBaseUrl() + "/env1/", page.webView.getUrl());
        // substring(5) drops the leading "true," so the rest parses as the preset JSON object.
        JSONObject preset = new JSONObject(js(page, "getPresetData", "{}").substring(5));
        assertEquals("user-token", preset.getString("userToken"));
        assertEquals("tsp-token", preset.getString("tspToken"));
        assertEquals("tsp-user", preset.getString("tspUserId"));
        // brandCode and oemCode are fixed values, not taken from the call's arguments.
        assertEquals("QIRUI", preset.getString("brandCode"));
        assertEquals("CHERY", preset.getString("oemCode"));
        assertEquals("VIN1", preset.getJSONArray("carList").getJSONObject(0).getString("vin"));
        assertEquals(0, preset.getInt("energyType"));
        assertEquals("ak1", preset.getString("ak"));
        assertEquals("sk1", preset.getString("sk"));
        assertEquals("map1", preset.getString("mapKey"));
    }

    @Test
    public void chargeMapOrderOpensReleaseOrderPageOnlyForProd() throws Exception {
        Map<String, Object> args = chargeArgs("prod");
        args.put("orderid", "ORDER-7");
        // Clearing the charge manager singleton's flag makes this open run the manager's set-up
        // again, which for "prod" leaves AppConfig.env at ONLINE.
        ChargeManagerImpl.InstanceHolder.INSTANCE.initialized = false;
        BmWebViewActivity page = open("pushToChargeMapOrder", args);
        // The order method opens the env2 domain with the "#/orderDetail" route appended.
        assertEquals(host.getBaseUrl() + "/env2/#/orderDetail", page.webView.getUrl());
        assertEquals(TopEnv.ONLINE, AppConfig.env);
        // The call's "orderid" argument is served to the page under the name "orderId".
        assertEquals("true,{\"ret\":\"HY_SUCCESS\",\"value\":\"ORDER-7\"}", js(page, "getPresetData", "{\"name\":\"orderId\"}"));
        assertEquals("true,{\"ret\":\"HY_SUCCESS\",\"value\":\"ak2\"}", js(page, "getPresetData", "{\"name\":\"ak\"}"));
    }

    @Test
    public void pageCarActionsReachDartAndItsAnswerComesBack() {
        BmWebViewActivity page = open("pushToChargeService", chargeArgs("qa"));
        // The Dart reply is set before the page call; its result 200 comes back as payResultCode
        // 200 with the success message.
        answers.put("toPay", Map.of("result", 200));
        assertEquals("true,{\"ret\":\"HY_SUCCESS\",\"payResultCode\":200,\"message\":\"支付成功\"}", js(page, "toPay", "{\"orderId\":\"A\"}"));
        // The page's params reach Dart unchanged as a JSON string, on the channel named
        // "MethodChannel".
        assertEquals("MethodChannel toPay {\"orderId\":\"A\"}", dartGot.get(dartGot.size() - 1));
        answers.put("sendToCar", Map.of("result", 500));
        // A Dart result of 500 is passed on as code 500 with the failure message; the reply still
        // carries HY_SUCCESS.
        assertEquals("true,{\"ret\":\"HY_SUCCESS\",\"code\":500,\"message\":\"发送失败\"}", js(page, "sendToCar", "{\"name\":\"S\"}"));
        answers.put("setDefaultCar", Map.of("result", 200));
        assertEquals("true,{\"ret\":\"HY_SUCCESS\",\"code\":200,\"message\":\"成功\"}", js(page, "setDefaultCar", "{\"vin\":\"VIN1\"}"));
        assertEquals("MethodChannel setDefaultCar {\"vin\":\"VIN1\"}", dartGot.get(dartGot.size() - 1));
    }

    @Test
    public void carStatusAnswersStatusFieldsOrEmptyObject() {
        BmWebViewActivity page = open("pushToChargeService", chargeArgs("qa"));
        // The Dart reply's status fields, with a number, a decimal and a string value.
        answers.put("getCarStatus", Map.of("result", 200, "electricitySurplus", 80, "electricitymileage", 320.5, "remainingCharge", "45"));
        // The message is itself a JSON string: each status field is turned into a string (80
        // becomes "80", 320.5 becomes "320.5") and "result" is left out.
        assertEquals("true,{\"ret\":\"HY_SUCCESS\",\"code\":200,\"message\":"
                + "\"{\\\"electricitySurplus\\\":\\\"80\\\",\\\"electricitymileage\\\":\\\"320.5\\\",\\\"remainingCharge\\\":\\\"45\\\"}\"}",
                js(page, "getCarStatus", "{}"));
        answers.put("getCarStatus", Map.of("result", 404));
        // When Dart answers anything but the status fields, here result 404, the message is "{}"
        // while code still carries 404.
        assertEquals("true,{\"ret\":\"HY_SUCCESS\",\"code\":404,\"message\":\"{}\"}", js(page, "getCarStatus", "{}"));
    }

    @Test
    public void tokenExpiryPutsTokensBackOrFallsToBroadcast() {
        BmWebViewActivity page = open("pushToChargeService", chargeArgs("qa"));
        // Both tokens are removed first, so the checks below show which one the page call put
        // back.
        BmWebContainer.getInstance().removeInjectData("userToken");
        BmWebContainer.getInstance().removeInjectData("tspToken");
        // expiredType 1 puts back only userToken and gives the page no callback at all.
        assertNull(js(page, "sendTokenExpired", "{\"expiredType\":1}"));
        assertEquals("user-token", BmWebContainer.getInstance().getInjectedData("userToken"));
        assertNull(BmWebContainer.getInstance().getInjectedData("tspToken"));
        // expiredType 2 puts back tspToken.
        js(page, "sendTokenExpired", "{\"expiredType\":2}");
        assertEquals("tsp-token", BmWebContainer.getInstance().getInjectedData("tspToken"));

        List<String> broadcasts = new ArrayList<>();
        // The receiver is registered on the page's LocalBroadcastManager to catch the broadcast
        // for an unknown expiry type.
        LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { broadcasts.add(intent.getAction()); }
        }, new IntentFilter("action_cyderen_charge_bm_token_expired"));
        // Without expiredType the page is answered with success and the token-expired action is
        // broadcast exactly once.
        assertEquals("true,{\"ret\":\"HY_SUCCESS\"}", js(page, "sendTokenExpired", "{}"));
        assertEquals(List.of("action_cyderen_charge_bm_token_expired"), broadcasts);
    }

    @Test
    public void onlineServiceOpensChatPage() {
        // The online-service call takes an empty map, gives no reply and starts the chat activity.
        assertEquals("no reply", call("pushToOnlineService", new HashMap<>())[0]);
        assertEquals(LIVChatActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageNavigationActions() {
        BmWebViewActivity page = open("pushToChargeService", chargeArgs("qa"));
        // "open" loads the given URL in the same web view.
        assertEquals("true,{\"ret\":\"HY_SUCCESS\"}", js(page, "open", "{\"url\":\"" + host.getBaseUrl() + "/next\"}"));
        assertEquals(host.getBaseUrl() + "/next", page.webView.getUrl());
        // Without "url" the call fails with "param error".
        assertEquals("false,{\"ret\":\"HY_FAILED\",\"msg\":\"param error\"}", js(page, "open", "{}"));
        // goBack is only passed to the web view when it reports that it can go back, which the
        // shadow is told here.
        shadowOf(page.webView).setCanGoBack(true);
        js(page, "goBack", "{}");
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());

        // With native back hooked, the back press neither finishes the page nor goes back, and a
        // backClickEvent is sent to the page script instead.
        js(page, "enableHookNativeBack", "{\"enable\":true}");
        page.onBackPressed();
        idle();
        assertFalse(page.isFinishing());
        assertEquals("__windvane_event(\"backClickEvent\",null)", shadowOf(page.webView).getLastEvaluatedJavascript());
        // Each key in "result" becomes a string extra holding its value as JSON, and the page's
        // result is RESULT_OK.
        assertEquals("true,{\"ret\":\"HY_SUCCESS\"}", js(page, "setResult", "{\"result\":{\"payResult\":{\"code\":200}}}"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("{\"code\":200}", shadowOf(page).getResultIntent().getStringExtra("payResult"));
        assertEquals("true,{\"ret\":\"HY_SUCCESS\"}", js(page, "WebExit", "{}"));
        assertTrue(page.isFinishing());
        // A second page is opened because WebExit has already finished the first.
        BmWebViewActivity other = open("pushToChargeService", chargeArgs("qa"));
        js(other, "close", "{}");
        assertTrue(other.isFinishing());
    }

    @Test
    public void pageNavigationBarActions() {
        BmWebViewActivity page = open("pushToChargeService", chargeArgs("qa"));
        // The right text starts as rightTitle and a click switches it to rightSelectedTitle.
        js(page, "setTitle", "{\"title\":\"订单\",\"rightTitle\":\"编辑\",\"rightSelectedTitle\":\"完成\"}");
        assertEquals("订单", page.navigationBar.title.getText().toString());
        assertEquals("编辑", page.navigationBar.rightText.getText().toString());
        page.navigationBar.rightText.performClick();
        assertEquals("完成", page.navigationBar.rightText.getText().toString());

        assertEquals("true,{\"ret\":\"HY_SUCCESS\"}", js(page, "setNavBarStyle",
                "{\"navBarBgColor\":\"#102030\",\"leftIconColor\":\"#FFFFFF\",\"titleTextColor\":\"#FF0000\"}"));
        // "#102030" is parsed with full alpha, giving 0xFF102030.
        assertEquals(0xFF102030, ((ColorDrawable) page.navigationBar.getBackground()).getColor());
        assertEquals(0xFFFF0000, page.navigationBar.title.getCurrentTextColor());
        // A color that cannot be parsed makes the whole call fail with HY_PARAM_ERR.
        assertEquals("false,{\"ret\":\"HY_PARAM_ERR\"}", js(page, "setNavBarStyle", "{\"navBarBgColor\":\"blue-ish\",\"leftIconColor\":\"\",\"titleTextColor\":\"\"}"));
        js(page, "setNavBarHidden", "{\"hidden\":true}");
        assertEquals(View.GONE, page.navigationBar.getVisibility());
        // The height is any run of digits, as it depends on the device configuration.
        assertTrue(js(page, "getStatusBarHeight", "{}").matches("true,\\{\"ret\":\"HY_SUCCESS\",\"statusBarHeight\":\\d+}"));
    }

    @Test
    public void pagePresetDataSetAndGet() throws Exception {
        BmWebViewActivity page = open("pushToChargeService", chargeArgs("qa"));
        // setPresetData answers with the stored data, so after the five-character "true," the JSON
        // holds the new city.
        assertEquals("Wuhu", new JSONObject(js(page, "setPresetData", "{\"city\":\"Wuhu\"}").substring(5)).getString("city"));
        assertEquals("true,{\"ret\":\"HY_SUCCESS\",\"value\":\"Wuhu\"}", js(page, "getPresetData", "{\"name\":\"city\"}"));
        // A name that was never stored and a request without "name" fail with different answers.
        assertEquals("false,{\"ret\":\"no such inject data\"}", js(page, "getPresetData", "{\"name\":\"none\"}"));
        assertEquals("false,{\"ret\":\"HY_FAILED\",\"msg\":\"paramName is null\"}", js(page, "getPresetData", "{\"other\":1}"));
    }

    @Test
    public void pageDeviceActions() {
        BmWebViewActivity page = open("pushToChargeService", chargeArgs("qa"));
        // enterDial starts an activity with a tel: URI for the number.
        assertEquals("true,{\"ret\":\"HY_SUCCESS\"}", js(page, "enterDial", "{\"number\":\"10086\"}"));
        assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getData().toString());
        // Without "number" no callback is evaluated, so js returns null.
        assertNull(js(page, "enterDial", "{}"));
        js(page, "navigateTo", "{\"uri\":\"geo:31.2,121.4\"}");
        assertEquals("geo:31.2,121.4", shadowOf(page).getNextStartedActivity().getData().toString());
        // No app in the test environment handles the map query, so the list is empty.
        assertEquals("true,{\"ret\":\"HY_SUCCESS\",\"maps\":[]}", js(page, "getMatchApps", "{\"type\":\"map\"}"));

        // Before the location permission is granted and a location is simulated, the call fails.
        assertEquals("false,{\"ret\":\"HY_FAILED\",\"msg\":\"failed to get location\"}", js(page, "getLocation", "{}"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5);
        here.setLongitude(121.25);
        // The simulated GPS fix is what the next getLocation call reports.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        assertEquals("true,{\"ret\":\"HY_SUCCESS\",\"longitude\":121.25,\"latitude\":31.5}", js(page, "getLocation", "{}"));

        assertEquals("true,{\"ret\":\"HY_SUCCESS\"}", js(page, "toast", "{\"text\":\"hi\"}"));
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // showLoading adds one child view to the web view and hideLoading removes it, so the child
        // count returns to its earlier value.
        int before = page.webView.getChildCount();
        js(page, "showLoading", "{}");
        assertEquals(before + 1, page.webView.getChildCount());
        js(page, "hideLoading", "{}");
        assertEquals(before, page.webView.getChildCount());
    }

    @Test
    public void pageCallsThatAreNotJsonOrUnknownGetNoHandler() {
        BmWebViewActivity page = open("pushToChargeService", chargeArgs("qa"));
        // Params that are not JSON, truncated JSON and an unknown action name all get the same
        // HY_NO_HANDLER answer.
        for (String[] bad : Arrays.asList(new String[]{"toast", "not json"}, new String[]{"toPay", "{"}, new String[]{"fly", "{}"})) {
            assertEquals("false,{\"ret\":\"HY_NO_HANDLER\"}", js(page, bad[0], bad[1]));
        }
    }
}
