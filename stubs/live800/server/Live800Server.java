package live800.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the live800 customer-service server (it can't be had), on loopback and an ephemeral port.
 * It keeps each visitor's conversation: login hands out a token and a visitor account; sent messages,
 * uploads (each gets a mediaId, served back at /media/ID), robot questions (answered with a reply made
 * from the question; a question asking for an agent or a group gets a visitor-info form to fill in),
 * filled and cancelled forms, evaluations and ratings, typing sync and, once the visitor is with an agent,
 * the agent's reply to each text, which stays unread until counted by the signed unread-count call. Replies are {"code":"0",...}; a bad token, an unknown
 * mediaId or answer, or a bad signature get another code.
 */
public class Live800Server {

    /** One visitor's conversation. */
    public static class Visitor {
        public final String account;
        public final List<JSONObject> messages = new ArrayList<>();
        public final List<JSONObject> evaluations = new ArrayList<>();
        public final List<JSONObject> forms = new ArrayList<>();
        public boolean formCancelled;
        public final Map<String, String> answers = new HashMap<>();
        public String lastInput;
        public boolean withAgent;
        public int unread;

        Visitor(String account) {
            this.account = account;
        }
    }

    private final HttpServer server;
    private final String serviceAccount;
    private final String secretKey;
    public final Map<String, Visitor> visitors = new HashMap<>();
    public final Map<String, byte[]> media = new HashMap<>();
    private int counter;

    public Live800Server(String serviceAccount, String secretKey) throws IOException {
        this.serviceAccount = serviceAccount;
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/live800";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().replaceFirst("^/live800", "");
        Map<String, String> query = parseQuery(uri.getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/media/") && media.containsKey(path.substring(7))) {
            byte[] file = media.get(path.substring(7));
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        JSONObject reply;
        try {
            reply = answer(path, query, body, exchange.getRequestHeaders().getFirst("Content-Type"));
        } catch (JSONException e) {
            reply = code("400", "bad request: " + e.getMessage());
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> query, byte[] body, String contentType) throws JSONException {
        if ("/visitor/login".equals(path)) {
            JSONObject user = new JSONObject(new String(body, StandardCharsets.UTF_8));
            String account = user.optString("guestId", "");
            if (account.isEmpty()) {
                account = "visitor-" + (++counter);
            }
            String token = UUID.randomUUID().toString();
            visitors.put(token, new Visitor(account));
            log("login " + account);
            return code("0", "ok").put("token", token).put("userAccount", account)
                    .put("channelType", "direct").put("robotName", "Robot");
        }
        if ("/message/unreadCount".equals(path)) {
            return unreadCount(new JSONObject(new String(body, StandardCharsets.UTF_8)));
        }
        Visitor visitor = visitors.get(query.get("token"));
        if (visitor == null) {
            return code("1001", "invalid token");
        }
        if ("/file/upload".equals(path)) {
            byte[] file = multipartFile(body, contentType);
            if (file == null) {
                return code("2002", "no file");
            }
            String mediaId = "m" + (++counter);
            media.put(mediaId, file);
            log("upload " + query.get("type") + " " + file.length + " bytes -> " + mediaId);
            return code("0", "ok").put("mediaId", mediaId);
        }
        JSONObject message = new JSONObject(new String(body, StandardCharsets.UTF_8));
        switch (path) {
            case "/message/send":
                return send(visitor, message);
            case "/robot/message":
                return robotReply(visitor, message.optString("content"));
            case "/robot/prediction":
                return robotReply(visitor, message.optString("keywords"));
            case "/robot/evaluate":
                if (!visitor.answers.containsKey(message.optString("robotChatDetailId"))) {
                    return code("3001", "unknown answer");
                }
                visitor.evaluations.add(message);
                log("evaluate " + message.optString("robotChatDetailId") + " value=" + message.optInt("value"));
                return code("0", "ok").put("content", new JSONArray());
            case "/operator/inputSync":
                visitor.lastInput = message.optString("msgContent");
                log("input " + visitor.lastInput);
                return code("0", "ok");
            default:
                return null;
        }
    }

    private JSONObject send(Visitor visitor, JSONObject message) throws JSONException {
        String mediaId = message.optString("mediaId", null);
        if (mediaId != null && !media.containsKey(mediaId)) {
            return code("2001", "unknown mediaId");
        }
        visitor.messages.add(message);
        String type = message.optString("msgType");
        log("message " + type + " " + (message.has("content") ? message.get("content") : message.optString("mediaId")));
        if ("infoCollection".equals(type)) {
            visitor.forms.add(message);
            log("form answers " + message.getJSONArray("collectionItems"));
        } else if ("infoCollectionClose".equals(type)) {
            visitor.formCancelled = true;
            log("form cancelled");
        } else if ("event".equals(type) && "evaluate".equals(message.optString("eventType"))) {
            visitor.evaluations.add(message);
            log("rating value=" + message.optString("value") + " tags=" + message.getJSONArray("badService"));
        } else if ("robotBegin".equals(type)) {
            visitor.withAgent = true;
        } else if (visitor.withAgent && "text".equals(type)) {
            JSONObject reply = new JSONObject().put("msgType", "text").put("from", "agent")
                    .put("content", "Agent: about \"" + message.optString("content") + "\", one moment please.");
            visitor.messages.add(reply);
            visitor.unread++;
            log("agent reply " + reply.getString("content"));
        }
        return code("0", "ok");
    }

    private JSONObject robotReply(Visitor visitor, String question) throws JSONException {
        if (question.isEmpty()) {
            return code("3002", "empty question");
        }
        log("robot question " + question);
        String lower = question.toLowerCase(Locale.ROOT);
        if (lower.contains("agent") || lower.contains("group") || question.contains("人工")) {
            return code("0", "ok").put("content", new JSONArray().put(form(!lower.contains("group"))));
        }
        String detailId = "d" + (++counter);
        visitor.answers.put(detailId, question);
        JSONObject content = new JSONObject()
                .put("msgType", "robotText")
                .put("content", "About \"" + question + "\": see the related questions below.")
                .put("answerId", "a" + counter)
                .put("robotChatDetailId", detailId)
                .put("needEvaluate", "1")
                .put("relatedQuestions", new JSONArray().put(question + " price").put(question + " steps"))
                .put("relatedQuestionTips", "Related questions")
                .put("toOperatorTips", "Talk to an agent");
        return code("0", "ok").put("content", new JSONArray().put(content));
    }

    /** The form asked before an agent takes over (type 2: the visitor's details), or a question group (type 1). */
    private static JSONObject form(boolean details) throws JSONException {
        JSONArray items = new JSONArray()
                .put(new JSONObject().put("itemType", 1).put("desc", "Before an agent joins"));
        if (details) {
            items.put(new JSONObject().put("itemType", 2).put("desc", "Name").put("req", true))
                    .put(new JSONObject().put("itemType", 2).put("desc", "Phone").put("req", true).put("pattern", "1\\d{10}"))
                    .put(new JSONObject().put("itemType", 3).put("desc", "Gender"))
                    .put(new JSONObject().put("itemType", 4).put("desc", "Privacy").put("req", true)
                            .put("declare", "I agree that my details are kept for this conversation."));
        }
        JSONArray groups = new JSONArray()
                .put(new JSONObject().put("groupName", "Charging").put("skillId", "s1").put("status", "1"))
                .put(new JSONObject().put("groupName", "Orders").put("skillId", "s2").put("status", "1"))
                .put(new JSONObject().put("groupName", "Night service").put("skillId", "s3").put("status", "0"));
        items.put(new JSONObject().put("itemType", 5).put("desc", "Question group").put("req", !details).put("list", groups));
        return new JSONObject().put("msgType", "infoCollection").put("collectionType", details ? 2 : 1).put("collectionItems", items);
    }

    private JSONObject unreadCount(JSONObject request) throws JSONException {
        String account = request.getString("serviceAccount");
        String user = request.getString("userAccount");
        String timestamp = request.getString("timestamp");
        String nonce = hex("MD5", encode((account + timestamp + user).toUpperCase(Locale.ENGLISH)));
        String signature = Base64.getEncoder().encodeToString(hex("SHA-256",
                encode(nonce + timestamp + account + user + secretKey).toUpperCase(Locale.ENGLISH)).getBytes(StandardCharsets.UTF_8));
        if (!account.equals(serviceAccount) || !nonce.equals(request.getString("nonce"))
                || !signature.equals(request.getString("signature"))) {
            return code("4001", "bad signature");
        }
        int unread = 0;
        for (Visitor visitor : visitors.values()) {
            if (visitor.account.equals(user)) {
                unread += visitor.unread;
                visitor.unread = 0;
            }
        }
        log("unread " + user + " " + unread);
        return code("0", "ok").put("unReadCount", unread);
    }

    private static JSONObject code(String code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String line) {
        System.out.println("live800 server: " + line);
    }

    /** The one file part of a multipart/form-data body, or null. */
    static byte[] multipartFile(byte[] body, String contentType) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] end = ("\r\n--" + contentType.substring(at + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        int stop = start < 0 ? -1 : indexOf(body, end, start + 4);
        if (stop < 0) {
            return null;
        }
        byte[] file = new byte[stop - start - 4];
        System.arraycopy(body, start + 4, file, 0, file.length);
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(String algorithm, String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }
}
