/*
 * Checks BaseTopApiClient and TopSdkUtil: the signature against an HMAC computed in the test, the
 * system parameters a built client adds, and a full request round trip through an in-process
 * TopGateway with the right secret and a wrong one.
 */
package com.cyderen.topsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.cyderen.sdk.charge.bean.BaseChargeApiResponse;
import com.cyderen.topsdk.util.TopSdkUtil;
import com.cyderen.webcontainer.plug.top.bean.WebUrlGetRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import topgateway.TopGateway;

/** The TOP client: its signature, its system parameters, and a gateway's answer and error. */
@RunWith(RobolectricTestRunner.class)
public class BaseTopApiClientTest {

    /**
     * Every client shares app key key-1 and these format, version and sign settings; only the URL
     * and secret vary.
     */
    static BaseTopApiClient client(String url, String secret) {
        return new BaseTopApiClient.Builder().appKey("key-1").appSecret(secret).serverUrl(url).format("json")
                .simplify(Boolean.TRUE).version("2.0").signMethod("hmac-sha256").build();
    }

    @Test
    public void signIsUpperHexHmacSha256OverSortedNonBlankPairs() throws Exception {
        Map<String, String> system = new LinkedHashMap<>();
        system.put("method", "m.x");
        system.put("app_key", "k");
        Map<String, Object> business = new LinkedHashMap<>();
        business.put("z", 5);
        business.put("blank", " ");
        business.put("b", "two");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("s3cret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        // The expected input merges the system and business pairs and sorts them by key, with each
        // key followed directly by its value and no separators. The whitespace-only blank pair is
        // left out.
        for (byte b : mac.doFinal("app_keykbtwomethodm.xz5".getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        // Compared as upper-case hex of the HMAC keyed with the secret.
        assertEquals(hex.toString(), TopSdkUtil.getSign(system, business, "s3cret"));
    }

    @Test
    public void systemParameters() {
        Map<String, String> params = client("http://127.0.0.1:9/router/rest", "s").getSystemParam();
        assertEquals("key-1", params.get("app_key"));
        assertEquals("2.0", params.get("v"));
        assertEquals("hmac-sha256", params.get("sign_method"));
        assertEquals("json", params.get("format"));
        // simplify is given as Boolean.TRUE and comes back as the string true.
        assertEquals("true", params.get("simplify"));
        // Only the timestamp's form, yyyy-MM-dd HH:mm:ss in digits, is checked.
        assertTrue(params.get("timestamp").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Six entries means no sign or other field is added here.
        assertEquals(6, params.size());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void gatewayAnswerAndErrorResponse() throws Exception {
        // The gateway knows one app key and its secret; the base URL given here is the one it
        // writes into the URLs it answers.
        TopGateway gateway = new TopGateway(Map.of("key-1", "right"), "http://127.0.0.1:9");
        try {
            WebUrlGetRequest request = new WebUrlGetRequest();
            request.setAppId("app-7");
            for (String secret : new String[]{"right", "wrong"}) {
                CompletableFuture<Object> outcome = new CompletableFuture<>();
                // A raw type, hence the suppressed warnings; either callback path completes the
                // future.
                TopApiCallback callback = new TopApiCallback<BaseChargeApiResponse<JSONObject>>() {
                    public void onFail(Exception e) { outcome.complete(e); }
                    public void onSuccess(BaseChargeApiResponse<JSONObject> r) { outcome.complete(r.getResult().getData()); }
                };
                client(gateway.getServerUrl(), secret).request(request, callback);
                // Waits at most five seconds; a TimeoutException fails the test if no callback
                // comes.
                Object result = outcome.get(5, TimeUnit.SECONDS);
                if (secret.equals("right")) {
                    assertEquals("http://127.0.0.1:9/apps/app-7/", ((JSONObject) result).getString("url"));
                } else {
                    assertTrue(result instanceof TopException);
                    // A wrong secret makes the gateway reject the signature with code 25, and the
                    // client turns that error into a TopException passed to onFail.
                    assertTrue(((TopException) result).getMessage().contains("code='25', msg='Invalid signature'"));
                }
            }
        } finally {
            // Stopped in finally so the gateway shuts down even when an assertion fails.
            gateway.stop();
        }
    }
}
