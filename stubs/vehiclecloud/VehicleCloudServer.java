/*
 * Stand-in for the vehicle cloud (the HTTP server that commands the cars), which can't be had here. It listens
 * on loopback, takes the app's signed JSON POSTs at the paths ApiEndpoints builds, and answers
 * {"resultCode":"200","data":...} with data made from what it was sent: a command's fields become the car's
 * state and come back with the command's name; a query answers the car's state with the fields of the
 * query. A request without an access_token header is refused (resultCode "401"), except the verification
 * code that comes before a login.
 * /baseData/mqttData answers the MQTT account set with setMqttAccount, hex-coded, and the car's control topic.
 * The car's geofences are kept apart: /geoFence/addGeoFence keeps one under a keyId it hands out (state "1",
 * started), /geoFence/setGeoFenceState applies the switch sent as type to the fence of that keyId ("0" stop,
 * "1" start, "2" delete; an unknown keyId is a bad request), /geoFence/getGeoFence answers the car's fences.
 */
package vehiclecloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VehicleCloudServer {
    /** One request as it reached the server: its path, access token and the fields of its data. */
    public static class Received {
        public final String path;
        public final String accessToken;
        public final JSONObject data;

        Received(String path, String accessToken, JSONObject data) {
            this.path = path;
            this.accessToken = accessToken;
            this.data = data;
        }
    }

    private final HttpServer server;
    private final Map<String, JSONObject> cars = new HashMap<>();
    private final Map<String, JSONArray> fences = new HashMap<>();
    private int fenceCount;
    private final List<Received> received = new ArrayList<>();
    private String mqttUser = "";
    private String mqttPassword = "";
    /** When true, each request is printed as it arrives. */
    public boolean verbose;

    public VehicleCloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void setMqttAccount(String user, String password) {
        mqttUser = user;
        mqttPassword = password;
    }

    public synchronized List<Received> getReceived() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    /** The topic on which the cloud sends control messages for the car. */
    public static String controlTopic(String vin) {
        return "/vehicle/" + vin + "/control";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String token = exchange.getRequestHeaders().getFirst("access_token");
        JSONObject answer = new JSONObject();
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject fields = new JSONObject(body.optString("data", "{}"));
            synchronized (this) {
                received.add(new Received(path, token, fields));
                if (verbose) {
                    System.out.println("vehicle cloud got " + path + " " + fields + (token == null ? " (no access_token)" : ""));
                }
                if (token == null && !path.endsWith("/verificationCode/createVerificationCode")) {
                    answer.put("resultCode", "401").put("resultMessage", "access_token missing");
                } else {
                    answer.put("resultCode", "200").put("resultMessage", "success").put("data", answer(path, fields));
                }
            }
        } catch (Exception e) {
            answer = null;
        }
        String text = answer != null ? answer.toString() : "{\"resultCode\":\"400\",\"resultMessage\":\"bad request\"}";
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object answer(String path, JSONObject fields) throws Exception {
        String vin = fields.optString("vin");
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.endsWith("/baseData/mqttData")) {
            return new JSONObject().put("userName", hex(mqttUser)).put("password", hex(mqttPassword))
                    .put("topicName", controlTopic(vin));
        }
        if (path.contains("/geoFence/")) {
            return fence(name, fences.computeIfAbsent(vin, v -> new JSONArray()), fields);
        }
        JSONObject car = cars.get(vin);
        if (car == null) {
            car = new JSONObject().put("vin", vin);
            cars.put(vin, car);
        }
        boolean command = path.contains("/vehicleCommand/");
        JSONObject data = command ? new JSONObject() : new JSONObject(car.toString());
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (command) {
                car.put(key, fields.get(key));
            }
            data.put(key, fields.get(key));
        }
        return data.put(command ? "command" : "query", name);
    }

    /** addGeoFence, setGeoFenceState or getGeoFence on the car's fences. */
    private Object fence(String name, JSONArray list, JSONObject fields) throws Exception {
        if (name.equals("getGeoFence")) {
            return list;
        }
        if (name.equals("addGeoFence")) {
            JSONObject fence = new JSONObject(fields.toString()).put("keyId", "fence-" + ++fenceCount).put("state", "1");
            list.put(fence);
            return fence;
        }
        String keyId = fields.optString("keyId");
        for (int i = 0; i < list.length(); i++) {
            JSONObject fence = list.getJSONObject(i);
            if (fence.getString("keyId").equals(keyId)) {
                if (fields.optString("type").equals("2")) {
                    list.remove(i);
                }
                return fence.put("state", fields.optString("type"));
            }
        }
        throw new IllegalArgumentException("no such fence: " + keyId);
    }

    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
