/*
 * Stand-in for the TOP API gateway (router/rest), which can't be had here. It listens on loopback and
 * takes the client's POST: system parameters in the query, business parameters in the form body. It checks
 * the app key and the signature (upper-case hex HMAC-SHA256, keyed with the app's secret, over the sorted
 * name+value pairs of all parameters but sign) and answers {"result":{"success":true,"data":…},"request_id"}
 * or {"error_response":{code, msg, sub_code, sub_msg, request_id}}. It knows one method,
 * yunos.charge.weburl.get: the page of a web app, by its app_id, on the charge web host.
 */
package topgateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class TopGateway {
    private final HttpServer server;
    private final Map<String, String> secrets;
    private final String pagesBase;

    /** secrets: each app key's secret; pagesBase: where the web apps' pages are. */
    public TopGateway(Map<String, String> secrets, String pagesBase) throws IOException {
        this.secrets = secrets;
        this.pagesBase = pagesBase;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/router/rest", this::handle);
        server.start();
    }

    public String getServerUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/router/rest";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new TreeMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        JSONObject answer;
        try {
            answer = answer(params);
        } catch (Exception e) {
            answer = error("15", "Remote service error", e.toString());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(Map<String, String> params) throws Exception {
        String secret = secrets.get(params.get("app_key"));
        if (secret == null) {
            return error("29", "Invalid app Key", "isv.appkey-not-exists");
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().trim().isEmpty()) {
                content.append(e.getKey()).append(e.getValue());
            }
        }
        if (!sign(content.toString(), secret).equals(params.get("sign"))) {
            return error("25", "Invalid signature", "isv.invalid-signature");
        }
        if (!"yunos.charge.weburl.get".equals(params.get("method"))) {
            return error("22", "Invalid method", "isv.method-not-exists:" + params.get("method"));
        }
        String appId = params.get("app_id");
        if (appId == null || appId.trim().isEmpty()) {
            return error("40", "Missing required arguments:app_id", "isv.missing-parameter:app_id");
        }
        JSONObject data = new JSONObject().put("title", "应用 " + appId).put("url", pagesBase + "/apps/" + appId + "/");
        JSONObject result = new JSONObject().put("success", true).put("data", data);
        return new JSONObject().put("result", result).put("request_id", UUID.randomUUID().toString());
    }

    private static JSONObject error(String code, String msg, String subCode) {
        try {
            JSONObject error = new JSONObject().put("code", code).put("msg", msg).put("sub_code", subCode)
                    .put("sub_msg", msg).put("request_id", UUID.randomUUID().toString());
            return new JSONObject().put("error_response", error);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String sign(String content, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
