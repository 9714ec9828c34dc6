/*
 * Stand-in for the Flutter embedding (io.flutter), which is not served as a jar: the messenger between the
 * Dart side and native code. It carries method calls as they are, without the binary codec.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Native side: the handler that receives the Dart side's calls on a channel (null removes it). */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Native side: a call to the Dart side; its answer comes back through reply (may be null). */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
