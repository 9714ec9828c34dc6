/* Stand-in for the Flutter embedding (io.flutter): a named channel of method calls over a BinaryMessenger. */
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        // The engine encodes the arguments when the call is made: later changes to a map don't travel.
        Object sent = arguments instanceof java.util.Map ? new java.util.HashMap<>((java.util.Map<?, ?>) arguments) : arguments;
        messenger.send(name, new MethodCall(method, sent), callback);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
