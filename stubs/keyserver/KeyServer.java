package keyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the digital-key server, on loopback at the port given (0: an ephemeral one). It
 * takes the key SDK's JSON POSTs ({"operation", "user": {"mobile", ...}, ...} with a token
 * header) and keeps the keys in memory: a user's own key per vin (enableKey, disableKey,
 * keyState) and the keys shared from it (shareKey, revokeKey, keys by keyType mask 1 shared by me,
 * 2 shared to me, 4 my own, and approvedKeys). It answers {"code":0,"data":...}, or another
 * code with msg.
 */
public class KeyServer {
    public static final int STYLE_ACTIVE = 1;
    public static final int STYLE_REVOKED = 2;

    private final HttpServer server;
    private final Map<String, JSONObject> keys = new LinkedHashMap<>();
    private int nextKey = 1;

    public KeyServer() throws IOException {
        this(0);
    }

    public KeyServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            System.out.println("key server <- " + exchange.getRequestURI().getPath() + " " + body);
            if (exchange.getRequestHeaders().getFirst("token") == null) {
                answer.put("code", 401).put("msg", "no token");
            } else {
                synchronized (this) {
                    answer(body, body.getJSONObject("user").optString("mobile"), answer);
                }
            }
        } catch (JSONException e) {
            answer = new JSONObject(Map.of("code", 400, "msg", String.valueOf(e.getMessage())));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void answer(JSONObject body, String mobile, JSONObject answer) throws JSONException {
        String vin = body.optString("vin");
        JSONObject own = ownKey(mobile, vin);
        Object data = new JSONObject();
        switch (body.getString("operation")) {
            case "enableKey":
                if (own == null) {
                    own = add(vin, mobile, null, 0, 0, "");
                }
                own.put("style", STYLE_ACTIVE);
                break;
            case "disableKey":
                if (own == null) {
                    answer.put("code", 4004).put("msg", "no key for " + vin);
                    return;
                }
                own.put("style", STYLE_REVOKED);
                break;
            case "keyState":
                data = new JSONObject().put("state", own != null && own.getInt("style") == STYLE_ACTIVE ? 0 : 1);
                break;
            case "shareKey":
                data = new JSONObject().put("keyId", add(vin, mobile, body.optString("receiverMobile"),
                        body.getLong("startTimestamp"), body.getLong("endTimestamp"), body.optString("ext")).get("keyId"));
                break;
            case "revokeKey": {
                JSONObject key = keys.get(body.optString("keyId"));
                if (key == null || !key.optString("ownerMobile").equals(mobile) || !key.optString("vin").equals(vin)) {
                    answer.put("code", 4004).put("msg", "no key " + body.optString("keyId"));
                    return;
                }
                key.put("style", STYLE_REVOKED);
                break;
            }
            case "approvedKeys": {
                JSONArray ids = new JSONArray();
                for (JSONObject key : keys.values()) {
                    if (key.optString("vin").equals(vin) && key.getInt("style") == STYLE_ACTIVE) {
                        ids.put(key.get("keyId"));
                    }
                }
                data = new JSONObject().put("keyIds", ids);
                break;
            }
            case "keys":
                data = list(body, mobile);
                break;
            default:
                answer.put("code", 404).put("msg", "unknown operation");
                return;
        }
        answer.put("code", 0).put("data", data);
    }

    private JSONObject list(JSONObject body, String mobile) throws JSONException {
        JSONArray vins = body.optJSONArray("vins");
        int role = body.getInt("keyType");
        int size = body.getInt("pageSize");
        int page = body.getInt("page");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject key : keys.values()) {
            boolean mine = key.optString("ownerMobile").equals(mobile);
            boolean shared = key.has("receiverMobile");
            int keyRole = mine ? (shared ? 1 : 4) : (shared && key.getString("receiverMobile").equals(mobile) ? 2 : 0);
            if ((role & keyRole) != 0 && (vins == null || vins.length() == 0 || vins.toString().contains("\"" + key.optString("vin") + "\""))) {
                found.add(key);
            }
        }
        int from = page < 0 ? 0 : Math.min(found.size(), Math.max(0, page - 1) * size);
        int to = page < 0 ? found.size() : Math.min(found.size(), from + size);
        return new JSONObject().put("keys", new JSONArray(found.subList(from, to))).put("hasMore", to < found.size());
    }

    private JSONObject ownKey(String mobile, String vin) {
        for (JSONObject key : keys.values()) {
            if (!key.has("receiverMobile") && key.optString("ownerMobile").equals(mobile) && key.optString("vin").equals(vin)) {
                return key;
            }
        }
        return null;
    }

    private JSONObject add(String vin, String owner, String receiver, long start, long end, String ext) throws JSONException {
        String keyId = "K" + nextKey++;
        JSONObject key = new JSONObject().put("keyId", keyId).put("vin", vin).put("ownerMobile", owner)
                .put("receiverMobile", receiver).put("startTimestamp", start).put("endTimestamp", end)
                .put("ext", ext).put("style", STYLE_ACTIVE);
        keys.put(keyId, key);
        return key;
    }
}
