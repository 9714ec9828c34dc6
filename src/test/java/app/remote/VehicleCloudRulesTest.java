/*
 * Checks three request rules against the real classes: SignUtil's hash and ApiConfig's signed
 * envelope, ApiEndpoints' URLs as the stored brand changes, and how HttpManager maps each server
 * reply to success or a failure code. The HTTP checks run against a local server and wait on the
 * Robolectric main looper.
 */
package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnorio.chery.apis.HttpCallBack;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import app.util.PreferenceStore;

/** The rules the vehicle-cloud requests rest on: the signature, the brand's URL prefixes and HttpManager's codes. */
@RunWith(RobolectricTestRunner.class)
public class VehicleCloudRulesTest {

    /**
     * Gives the upper-case hex SHA-256 of the UTF-8 text, two digits per byte, the form the
     * signatures are compared in.
     */
    static String sha256Upper(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    @Test
    public void signatureHashesSortedNonEmptyFieldsWithTheSecret() throws Exception {
        Map<String, Object> map = new HashMap<>();
        // The map's cases: " 2 " is trimmed to 2, and empty and null values and the Sign field
        // itself are left out. The keys are sorted, and the secret is appended last as
        // secretKey=k.
        map.put("b", " 2 ");
        map.put("a", 1);
        map.put("e", "");
        map.put("n", null);
        map.put("Sign", "old");
        assertEquals(sha256Upper("a=1&b=2&secretKey=k"), SignUtil.generateSign(map, "k"));

        ApiConfig.getInstance().setCredentials("app-9", "s3cret");
        Map<String, Object> data = new HashMap<>();
        data.put("vin", "V1");
        Map<String, Object> request = ApiConfig.getInstance().buildSignedRequest(data);
        assertEquals("{\"vin\":\"V1\"}", request.get("data"));
        assertEquals("app-9", request.get("appId"));
        assertEquals(32, ((String) request.get("requestId")).length());
        // The signed string lists the envelope's fields in key order, with data as its JSON text
        // and version 0100, then the secret.
        String signed = "appId=app-9&data={\"vin\":\"V1\"}&requestId=" + request.get("requestId")
                + "&timestamp=" + request.get("timestamp") + "&version=0100&secretKey=s3cret";
        assertEquals(sha256Upper(signed), request.get("sign"));
        // requestId is made afresh on each call, so two builds of the same data differ.
        assertNotEquals(request.get("requestId"), ApiConfig.getInstance().buildSignedRequest(data).get("requestId"));
    }

    @Test
    public void brandPicksTheServicePrefixesButNotTheUserManager() {
        ApiEndpoints endpoints = ApiEndpoints.getInstance();
        String base = endpoints.getBaseUrl();
        // The same ApiEndpoints instance answers differently after the put, so the brand is taken
        // from the store when each URL is asked for.
        PreferenceStore.getInstance().put(ApiEndpoints.KEY_BRAND_TYPE, "exeed");
        try {
            assertEquals(base + "/eAppControl/vehicleRemoteControl/vehicleCommand/findCar", endpoints.getFindCarUrl());
            assertEquals(base + "/eAppData/vehicleTripRecord/oneDay", endpoints.getTripRecordOneDayUrl());
            assertEquals(base + "/eAppMapService/geoFence/getGeoFence", endpoints.getGeoFenceUrl());
            assertEquals(base + "/brandUserManager/verificationCode/createVerificationCode", endpoints.getVerificationCodeUrl());
        } finally {
            // Restored in finally so a failed assertion cannot leave exeed behind; under tiggo the
            // control prefix is brandAppControl.
            PreferenceStore.getInstance().put(ApiEndpoints.KEY_BRAND_TYPE, "tiggo");
        }
        assertEquals(base + "/brandAppControl/vehicleRemoteControl/vehicleCommand/findCar", endpoints.getFindCarUrl());
    }

    /** What HttpManager hands the callback: "ok:DATA" or "fail:CODE:MESSAGE". */
    static String post(String url) throws Exception {
        // A one-slot array, because the anonymous callback cannot assign a local variable.
        String[] outcome = {null};
        HttpManager.getInstance().postJson(new HttpCallBack() {
            @Override
            public void onResponse(String data) {
                outcome[0] = "ok:" + data;
            }

            @Override
            public void onFailure(int code, String msg) {
                outcome[0] = "fail:" + code + ":" + msg;
            }
        }, url, new HashMap<>(), null);
        // Idles the main looper with 10 ms sleeps for up to 500 rounds, about five seconds, until
        // a callback fills the slot; a null result means none came.
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return outcome[0];
    }

    @Test
    public void httpManagerTellsSuccessFromEachFailure() throws Exception {
        Map<String, Object[]> answers = new HashMap<>();
        // Each path maps to an HTTP status and body. Success is a resultCode or status equal to
        // "200", and its data is handed on as text.
        answers.put("/ok", new Object[]{200, "{\"resultCode\":\"200\",\"data\":{\"a\":1}}"});
        answers.put("/status", new Object[]{200, "{\"status\":\"200\",\"data\":\"x\"}"});
        answers.put("/refused", new Object[]{200, "{\"resultCode\":\"403\",\"resultMessage\":\"no\"}"});
        answers.put("/odd", new Object[]{200, "{\"resultCode\":\"E1\",\"resultMessage\":\"odd\"}"});
        answers.put("/html", new Object[]{200, "<html>"});
        answers.put("/down", new Object[]{503, "{\"error\":\"down\"}"});
        // Port 0 binds a free loopback port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Object[] answer = answers.get(exchange.getRequestURI().getPath());
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) answer[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("ok:" + new JSONObject("{\"a\":1}"), post(base + "/ok"));
            assertEquals("ok:x", post(base + "/status"));
            // A numeric resultCode becomes the failure code and resultMessage the message. A
            // non-numeric code gives -1, a body that is not JSON gives -4, and a non-200 status
            // gives its own code with the body's error field.
            assertEquals("fail:403:no", post(base + "/refused"));
            assertEquals("fail:-1:odd", post(base + "/odd"));
            assertEquals("fail:-4:数据解析异常", post(base + "/html"));
            assertEquals("fail:503:down", post(base + "/down"));
        } finally {
            server.stop(0);
        }
        int closed;
        // Binding and then closing a socket yields a port with no listener, so the request is
        // refused and answers -2.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        assertEquals("fail:-2:网络连接异常，请稍后重试", post("http://127.0.0.1:" + closed + "/x"));
    }
}
