/*
 * Lets a command-line driver play the Dart side of Flutter method channels against MainActivity's
 * engine. Both commands go through attach, which finds MainActivity on the start stack and
 * installs onNativeCall as the Dart handler once per executor. Native calls are answered from the
 * shared ANSWERS map that `answer` fills. `call` delivers a MethodCall and pumps the start's loop
 * until a reply arrives or TIMEOUT passes, while fromJson and show convert between JSON text,
 * codec values and printable text.
 */
package start;

import com.prirovio.traveller.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The Dart side of the channels: `call CHANNEL METHOD [JSON]` delivers a call from Dart through MainActivity's
 * engine and prints its reply; `answer METHOD [JSON]` sets what Dart answers when native code invokes METHOD.
 * Every native-to-Dart invokeMethod is printed. JSON arrives as the Flutter codec gives it: Map, List, Integer
 * (Long past 32 bits), Double, Boolean, String, null.
 */
public final class ChannelCommands {

    /** How long `call` waits for a reply that comes from another thread (property call.timeout, ms). */
    static final long TIMEOUT = Long.getLong("call.timeout", 3000);

    /**
     * Answers by method name; a key present with a null value still counts, so Dart then replies
     * success(null) rather than notImplemented.
     */
    static final Map<String, Object> ANSWERS = new HashMap<>();
    /**
     * The executor that already has onNativeCall as its Dart handler; compared by identity so the
     * handler is set again only when the engine's executor changes.
     */
    static DartExecutor attached;

    public static void register(Map<String, Start.Command> commands) {
        commands.put("call", ChannelCommands::call);
        commands.put("answer", (start, rest) -> {
            // Limit 2 keeps any JSON after METHOD whole even if it has spaces; with no JSON the
            // stored answer is null.
            String[] parts = rest.trim().split("\\s+", 2);
            // Attaching first makes sure native calls from now on are routed to onNativeCall,
            // which reads this map.
            attach(start);
            ANSWERS.put(parts[0], parts.length > 1 ? fromJson(parts[1]) : null);
            System.out.println("Dart answers " + parts[0] + " with " + show(ANSWERS.get(parts[0])));
        });
    }

    /** MainActivity's engine messenger, with the Dart side's handler set on it. */
    public static DartExecutor attach(Start start) {
        MainActivity main = null;
        // The loop never breaks, so if several MainActivity screens are stacked, the last one in
        // the stack's iteration order is used.
        for (Start.Screen screen : start.stack) {
            if (screen.activity() instanceof MainActivity) {
                main = (MainActivity) screen.activity();
            }
        }
        if (main == null) {
            throw new IllegalStateException("MainActivity is not on the stack");
        }
        DartExecutor executor = ((FlutterFragmentActivity) main).getFlutterEngine().getDartExecutor();
        if (executor != attached) {
            executor.setDartHandler(ChannelCommands::onNativeCall);
            attached = executor;
        }
        return executor;
    }

    static void onNativeCall(String channel, MethodCall call, MethodChannel.Result reply) {
        System.out.println("Dart got " + channel + " " + call.method + " " + show(call.arguments));
        if (ANSWERS.containsKey(call.method)) {
            reply.success(ANSWERS.get(call.method));
        } else {
            reply.notImplemented();
        }
    }

    static void call(Start start, String rest) throws Exception {
        // Limit 3 keeps the JSON argument intact: `call app/ch getInfo {"a": 1}` gives channel
        // app/ch, method getInfo and the text {"a": 1}.
        String[] parts = rest.trim().split("\\s+", 3);
        if (parts.length < 2) {
            throw new IllegalArgumentException("usage: call CHANNEL METHOD [JSON]");
        }
        String label = parts[0] + " " + parts[1];
        // A one-element array so the anonymous Result can flag that a reply came; the wait loop
        // below reads the flag.
        boolean[] replied = {false};
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                print("success " + show(value));
            }

            @Override
            public void error(String code, String message, Object details) {
                print("error " + code + " " + message + (details == null ? "" : " " + show(details)));
            }

            @Override
            public void notImplemented() {
                print("notImplemented");
            }

            // Every reply is printed; the first is labelled "reply to" and any later one "another
            // reply to", which makes a handler that replies twice visible.
            void print(String text) {
                System.out.println((replied[0] ? "another reply to " : "reply to ") + label + ": " + text);
                replied[0] = true;
            }
        };
        attach(start).deliver(parts[0], new MethodCall(parts[1], parts.length > 2 ? fromJson(parts[2]) : null), result);
        // Settles once before waiting, so a reply given synchronously or posted to the main looper
        // is seen without any delay.
        start.settle();
        // Polls in 50 ms steps: with the default TIMEOUT of 3000 that is at most 60 waits, each
        // followed by a settle so posted work runs.
        for (long waited = 0; !replied[0] && waited < TIMEOUT; waited += 50) {
            start.waitFor(50);
            start.settle();
        }
        if (!replied[0]) {
            System.out.println("no reply to " + label);
        }
    }

    /** JSON text as Java values, the way the Flutter codec hands them over. */
    public static Object fromJson(String json) throws Exception {
        return plain(new JSONTokener(json).nextValue());
    }

    /**
     * Recursively turns JSONObject into HashMap, JSONArray into ArrayList and JSONObject.NULL into
     * null; numbers, booleans and strings pass through as the tokener produced them.
     */
    static Object plain(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** A value as readable text: strings quoted, maps, lists and arrays spelled out. */
    public static String show(Object value) {
        // Strings are quoted through JSONObject.quote, so "1" and 1 or "null" and null print
        // differently.
        if (value instanceof String) {
            return JSONObject.quote((String) value);
        }
        StringBuilder b = new StringBuilder();
        if (value instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                // Keys are shown as quoted strings whatever their type; a separator goes in
                // whenever the builder holds more than the opening brace, and entries follow the
                // map's own iteration order.
                b.append(b.length() > 1 ? ", " : "").append(show(String.valueOf(e.getKey()))).append(": ").append(show(e.getValue()));
            }
            return b.append('}').toString();
        }
        // Lists and any Java array, primitive ones included, are read item by item, arrays through
        // java.lang.reflect.Array; null and other values fall through to String.valueOf, which
        // prints null for null.
        if (value instanceof List || value != null && value.getClass().isArray()) {
            List<?> list = value instanceof List ? (List<?>) value : null;
            int n = list != null ? list.size() : Array.getLength(value);
            b.append('[');
            for (int i = 0; i < n; i++) {
                b.append(i > 0 ? ", " : "").append(show(list != null ? list.get(i) : Array.get(value, i)));
            }
            return b.append(']').toString();
        }
        return String.valueOf(value);
    }
}
