/*
 * Tests the web container's pages and payment paths under Robolectric. Each test opens a page or a
 * cashier from a plain host activity, then checks the started activity, the web view's last
 * evaluated JavaScript, or the values gathered in results. setUp runs before every test so the
 * container is initialized. js calls the page's bridge through the "__windvane__" interface and
 * waits for the answer carrying that call's id. waitFor polls with short sleeps and drains the
 * main looper between polls, because answers are posted to the main thread.
 */
package com.cyderen.webcontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.ebanma.windvane.webview.WVWebView;
import android.os.Looper;

import android.content.pm.PackageInfo;

import com.alipay.sdk.app.PayTask;
import com.cyderen.sdk.charge.base.BMChargeCallback;
import com.cyderen.sdk.charge.base.ChargeConstant;
import com.cyderen.sdk.charge.bean.BMChargeException;
import com.cyderen.sdk.charge.bean.SignResult;
import com.cyderen.sdk.charge.ui.ChargeNoSecretPayActivity;
import com.cyderen.webcontainer.bean.BMActiviyResult;
import com.cyderen.webcontainer.plug.pay.AliPayResult;
import com.cyderen.webcontainer.plug.pay.BasePayResult;
import com.cyderen.webcontainer.plug.top.TopEnv;
import com.cyderen.webcontainer.ui.BmWebViewActivity;
import com.cyderen.webcontainer.ui.widget.BmErrorView;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.AppConfig;
import messaging.hybrid.sdk.SdkState;
import topgateway.TopGateway;

/** The web container's pages and payment: the alipay action, pay URLs, the cashiers, pages by app id and for a result. */
@RunWith(RobolectricTestRunner.class)
public class BmWebContainerTest {
    /**
     * Starts every page under test; started() reads the page's intent back from this activity's
     * shadow.
     */
    Activity host;
    /**
     * Gets successes and Throwables alike, in arrival order, so one list assertion checks both the
     * order and the outcome of every callback.
     */
    final List<Object> results = new ArrayList<>();
    /**
     * Counts bridge calls within a test so each callback id is unique, and an earlier answer
     * cannot satisfy a later wait.
     */
    int calls;

    @Before
    public void setUp() {
        // Runs before every test against the Robolectric application, so the openPage and
        // openCashier calls below find an initialized container.
        BmWebContainer.getInstance().init(RuntimeEnvironment.getApplication());
        host = Robolectric.setupActivity(Activity.class);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds of 10 ms, about three seconds; on timeout it returns quietly and the
        // caller's next assertion reports the failure.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Robolectric's main looper runs posted tasks only when idled, so without this step
            // callbacks posted to the main thread would never run during the wait.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    <T> IBmCallback<T> collect() {
        // Sends both outcomes into results, so a test can wait on !results.isEmpty() whether the
        // call succeeds or fails.
        return new IBmCallback<T>() {
            public void onSuccess(T result) { results.add(result); }
            public void onFail(Throwable tr) { results.add(tr); }
        };
    }

    BmWebViewActivity started(Activity from) {
        // Builds the page from the intent the host started last; setup() drives it through create,
        // start and resume so its web view exists.
        return Robolectric.buildActivity(BmWebViewActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    String js(BmWebViewActivity page, String action, String params) throws InterruptedException {
        // For example, the first "alipay" call in a test gets the id "alipay1".
        String id = action + (++calls);
        ((WVWebView.Bridge) shadowOf(page.webView).getJavascriptInterface("__windvane__")).call("BanmaWebApi", action, params, id);
        // The page answers with __windvane_callback("alipay1",<ok>,<json>), so this prefix matches
        // this call's answer and no other.
        String prefix = "__windvane_callback(\"" + id + "\",";
        // String.valueOf turns a null script, before anything has been evaluated, into "null"
        // instead of throwing inside the wait.
        waitFor(() -> String.valueOf(shadowOf(page.webView).getLastEvaluatedJavascript()).startsWith(prefix));
        String script = shadowOf(page.webView).getLastEvaluatedJavascript();
        // Cuts off the prefix and the final ')' and leaves, for example,
        // true,{"ret":"HY_SUCCESS",...}.
        return script.substring(prefix.length(), script.length() - 1);
    }

    @Test
    public void initUnpacksTheUcPackage() {
        // Set up once a process: here again, for this test's files folder.
        BmWebContainer.initialized = false;
        // Both flags are cleared so init does its first-time work again, including unpacking into
        // the files folder below.
        SdkState.initialized = false;
        BmWebContainer.getInstance().init(RuntimeEnvironment.getApplication());
        File readme = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zenlarex/ucsdk/README.txt");
        assertTrue(readme.isFile());
    }

    @Test
    public void pageAlipayActionAnswersUnpaidUnlessATestSetsPaid() throws Exception {
        BmWebContainer.getInstance().openPageFromUrl(host, "http://127.0.0.1/pay", null);
        BmWebViewActivity page = started(host);
        // With no test result set, the sandbox order is answered with resultStatus 6001 and the
        // ret HY_SUCCESS.
        assertEquals("true,{\"ret\":\"HY_SUCCESS\",\"resultStatus\":\"6001\",\"result\":\"\",\"memo\":\"用户取消 (SANDBOX)\"}",
                js(page, "alipay", "{\"orderInfo\":\"order-1\",\"isSandBox\":true}"));
        // Sets the result PayTask reports; the finally block puts back null so tests that run
        // later see the default answer again.
        PayTask.setTestResult(Map.of("resultStatus", "9000", "result", "paid", "memo", ""));
        try {
            assertEquals("true,{\"ret\":\"HY_SUCCESS\",\"resultStatus\":\"9000\",\"result\":\"paid\",\"memo\":\"\"}",
                    js(page, "alipay", "{\"orderInfo\":\"order-1\",\"isSandBox\":false}"));
        } finally {
            PayTask.setTestResult(null);
        }
        // An empty orderInfo is answered with false and HY_FAILED instead of a pay result.
        assertEquals("false,{\"ret\":\"HY_FAILED\"}", js(page, "alipay", "{\"orderInfo\":\"\",\"isSandBox\":false}"));
    }

    @Test
    public void payUrlGoesToPayInterceptorOtherLinksLoad() {
        BmWebContainer.getInstance().openPageFromUrl(host, "http://127.0.0.1/start", null);
        BmWebViewActivity page = started(host);
        // true means the client handled the pay URL itself, so the page stays on its first
        // address.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "https://mclient.alipay.com/pay?o=1"));
        assertEquals("http://127.0.0.1/start", page.webView.getUrl());
        // Any other link is loaded by the web view, which is the only effect checked here.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://127.0.0.1/next");
        assertEquals("http://127.0.0.1/next", page.webView.getUrl());
    }

    @Test
    public void alipayCashierHandsBackTheUnpaidResult() throws Exception {
        // The false flag with an order string takes the Alipay path; the result arrives through
        // collect() once the pay call returns.
        BmWebContainer.getInstance().openCashier(host, "order-2", false, null, collect());
        waitFor(() -> !results.isEmpty());
        AliPayResult result = (AliPayResult) results.get(0);
        assertEquals("6001", result.getResultStatus());
        // Status 6001 maps to the CANCEL code.
        assertEquals(BasePayResult.CANCEL.getCode(), result.getCode());
    }

    @Test
    public void webCashierResultIsReadBackThroughTransit() throws Exception {
        BmWebContainer.getInstance().openCashier(host, "http://127.0.0.1/cashier", true, null, collect());
        // The transit activity is built from the intent the cashier call started from the host.
        ActivityController<TransitActivity> controller = Robolectric.buildActivity(TransitActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Kept before the rotation, because this intent is both used to build the page and handed
        // back to the transit with the page's result.
        Intent forResult = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // a rotation keeps the one page and its waiting caller: only the host's start of the transit is left
        Activity transit = controller.recreate().get();
        // Request code -1 marks the plain start recorded on the shadow, not a start for a result;
        // the null next shows that the recreated transit did not open the page again.
        assertEquals(-1, shadowOf(transit).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(transit).getNextStartedActivityForResult());
        BmWebViewActivity page = Robolectric.buildActivity(BmWebViewActivity.class, forResult).setup().get();
        // The cashier page shows its fixed cashier title.
        assertEquals("收银台", page.navigationBar.title.getText().toString());
        // setResult records the payResult JSON as the page's result, and close finishes the page,
        // so its result code and intent can be read from the shadow.
        js(page, "setResult", "{\"result\":{\"payResult\":{\"code\":200}}}");
        js(page, "close", "{}");
        // Hands the page's result to the transit by hand; it maps code 200 to SUCCESS, reports it
        // once and finishes itself.
        shadowOf(transit).receiveResult(forResult, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(List.of(BasePayResult.SUCCESS), results);
        assertTrue(transit.isFinishing());
    }

    @Test
    public void payResultMapping() {
        PayResultAdapter adapter = new PayResultAdapter(collect());
        // Code 200 maps to SUCCESS, and code 500 maps to FAIL.
        adapter.onSuccess(new BMActiviyResult(Activity.RESULT_OK, new Intent().putExtra("payResult", "{\"code\":200}")));
        adapter.onSuccess(new BMActiviyResult(Activity.RESULT_OK, new Intent().putExtra("payResult", "{\"code\":500}")));
        // An OK result without payResult, and a cancelled result with no intent, both map to
        // CANCEL.
        adapter.onSuccess(new BMActiviyResult(Activity.RESULT_OK, new Intent()));
        adapter.onSuccess(new BMActiviyResult(Activity.RESULT_CANCELED, null));
        assertEquals(List.of(BasePayResult.SUCCESS, BasePayResult.FAIL, BasePayResult.CANCEL, BasePayResult.CANCEL), results);
        // JSON without a code reaches onFail as a JSONException, so it becomes the fifth entry in
        // results.
        adapter.onSuccess(new BMActiviyResult(Activity.RESULT_OK, new Intent().putExtra("payResult", "{}")));
        assertTrue(results.get(4) instanceof JSONException);
        // AliPayResult maps status 9000 to code 200, 6001 to CANCEL and 4000 to FAIL.
        assertEquals(200, new AliPayResult(Map.of("resultStatus", "9000")).getCode());
        assertEquals(BasePayResult.CANCEL.getCode(), new AliPayResult(Map.of("resultStatus", "6001")).getCode());
        assertEquals(BasePayResult.FAIL.getCode(), new AliPayResult(Map.of("resultStatus", "4000")).getCode());
    }

    @Test
    public void webAppByIdLoadsTheGatewaysPageOrShowsTheError() throws Exception {
        // The container reads the secret from charge.s.0; here it matches the one the gateway is
        // built with below.
        System.setProperty("charge.s.0", "daily-secret");
        // The gateway knows the DAILY app key with "daily-secret"; its server URL reaches the
        // container through the top.serverUrl.DAILY property.
        TopGateway gateway = new TopGateway(Map.of(TopEnv.DAILY.getAppKey(), "daily-secret"), "http://127.0.0.1:9");
        System.setProperty("top.serverUrl.DAILY", gateway.getServerUrl());
        // Selects the DAILY environment, so its app key and the DAILY server URL property are the
        // ones used.
        AppConfig.env = TopEnv.DAILY;
        try {
            BmWebContainer.getInstance().openPageFromAppId(host, "station-map", null);
            BmWebViewActivity page = started(host);
            // The address comes from the gateway in the background, so the test waits until the
            // web view has one.
            waitFor(() -> page.webView.getUrl() != null);
            // The gateway answers with an address under its own base for the app id, and the title
            // is built from the id.
            assertEquals("http://127.0.0.1:9/apps/station-map/", page.webView.getUrl());
            assertEquals("应用 station-map", page.navigationBar.title.getText().toString());

            // With a secret the gateway does not have for the key, the lookup fails, the page
            // shows a BmErrorView as its first child and loads no address.
            System.setProperty("charge.s.0", "wrong-secret");
            BmWebContainer.getInstance().openPageFromAppId(host, "station-map", null);
            BmWebViewActivity failed = started(host);
            waitFor(() -> failed.webView.getChildCount() > 0);
            assertTrue(failed.webView.getChildAt(0) instanceof BmErrorView);
            assertFalse(failed.webView.getUrl() != null);
        } finally {
            // Stops the gateway and clears its URL property even when an assertion fails.
            gateway.stop();
            System.clearProperty("top.serverUrl.DAILY");
        }
    }

    @Test
    public void noSecretPayPageReportsMissingAlipayOrOpensTheSigningAddress() {
        // The activity finds this callback under the CALLBACK_LISTENER_ID it is given in its
        // intent, "sign-1".
        ChargeNoSecretPayActivity.pendingCallbacks.put("sign-1", new BMChargeCallback<SignResult>() {
            public void onSuccess(SignResult result) { results.add(result.getCode()); }
            public void onFail(BMChargeException exception) { results.add(exception); }
        });
        Intent intent = new Intent(host, ChargeNoSecretPayActivity.class)
                .putExtra(ChargeConstant.CALLBACK_LISTENER_ID, "sign-1").putExtra(ChargeConstant.ALIPAY_URL, "alipays://sign?x=1");
        ChargeNoSecretPayActivity page = Robolectric.buildActivity(ChargeNoSecretPayActivity.class, intent).setup().get();
        // With no Alipay package installed, the callback gets code 202 and the page finishes at
        // once.
        assertEquals(List.of(202), results);
        assertTrue(page.isFinishing());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Once the package com.eg.android.AlipayGphone is installed, a new page opens the signing
        // address for a result instead of finishing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        page = Robolectric.buildActivity(ChargeNoSecretPayActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult signing = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("alipays://sign?x=1", signing.intent.getDataString());
        assertFalse(page.isFinishing());
        // Any OK result from the signing screen finishes the page.
        shadowOf(page).receiveResult(signing.intent, Activity.RESULT_OK, null);
        assertTrue(page.isFinishing());
    }
}
