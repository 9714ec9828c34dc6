/*
 * Stand-in for the Flutter engine's Dart executor (io.flutter): the BinaryMessenger between native code and
 * the Dart side. deliver() is a call from the Dart side; native calls to the Dart side go to the DartHandler
 * set on it, on the main thread, and without one they come back not implemented.
 */
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    /** The Dart side: answers the calls that native code makes on a channel. */
    public interface DartHandler {
        void onCall(String channel, MethodCall call, MethodChannel.Result reply);
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private DartHandler dartHandler;

    public void setDartHandler(DartHandler dartHandler) {
        this.dartHandler = dartHandler;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.Result answer = reply != null ? reply : new MethodChannel.Result() {
            public void success(Object result) { }
            public void error(String code, String message, Object details) { }
            public void notImplemented() { }
        };
        main.post(() -> {
            if (dartHandler == null) {
                answer.notImplemented();
            } else {
                dartHandler.onCall(channel, call, answer);
            }
        });
    }

    /** A call from the Dart side on a channel; without a handler there it comes back not implemented. */
    public void deliver(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
