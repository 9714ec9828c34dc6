/*
 * Keeps one shared registry of Flutter method channels keyed by channel name, creating each
 * channel on first use and reusing it afterwards. Native code registers a handler for calls coming
 * from Dart through receiveEventFromFlutter, and calls into Dart through the sendEventToFlutter
 * overloads or sendMethodChannelToFlutter. The last of these always uses the channel named
 * "MethodChannel" on the static messenger that FlutterAndroidPlugin stores when it is attached to
 * an engine, so the plugin must be attached before that method is called.
 */
package com.prirovio.traveller.flutter_native.event;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.prirovio.traveller.flutter_native.view.FlutterAndroidPlugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class FlutterNativeEvent extends ViewModel {
    /**
     * A single eager instance; the private constructor means all callers share this one map
     * through getInstance.
     */
    private static FlutterNativeEvent instance = new FlutterNativeEvent();
    /**
     * Maps a channel name to its channel; once a name is stored, the messenger given on later
     * calls with that name is not used.
     */
    public Map<String, MethodChannel> methodChannelMap = new HashMap<String, MethodChannel>();

    private FlutterNativeEvent() {

    }

    public static FlutterNativeEvent getInstance() {

        return instance;
    }
    /**
     * @param arguments 唯一标示
     * @param call      执行函数
     * @return void
     * @description 接收flutter 方法调用
     */
    public void receiveEventFromFlutter(BinaryMessenger messenger, String arguments, MethodChannel.MethodCallHandler call) {
        if (!methodChannelMap.containsKey(arguments)) {
            methodChannelMap.put(arguments, new MethodChannel(messenger, arguments));
        }
        // Setting a handler replaces any earlier handler on the same channel, so only the most
        // recent registration per name receives Dart calls.
        methodChannelMap.get(arguments).setMethodCallHandler(call);
    }
    /**
     * @param arguments 唯一标示
     * @param method   接受的方法名称
     * @return void
     * @description 调用flutter 方法
     */
    public void sendEventToFlutter(BinaryMessenger messenger, String arguments, String method, Map args) {
        if (!methodChannelMap.containsKey(arguments)) {
            methodChannelMap.put(arguments, new MethodChannel(messenger, arguments));
        }
        methodChannelMap.get(arguments).invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {

            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
        return;
    }
    public interface OnSuccess {
        void onSuccess(Object o);
    }

        /**
         * @param arguments 唯一标示
         * @param method   接受的方法名称
         * @return void
         * @description 调用flutter 方法，成功时回调 onSuccess
         */
        public void sendEventToFlutter (BinaryMessenger messenger, String arguments,
                String method, Map args, OnSuccess onSuccess){
            if (!methodChannelMap.containsKey(arguments)) {
                methodChannelMap.put(arguments, new MethodChannel(messenger, arguments));
            }
            methodChannelMap.get(arguments).invokeMethod(method, args, new MethodChannel.Result() {
                @Override
                public void success(@Nullable Object result) {
                    // Only a successful reply reaches onSuccess; error and notImplemented replies
                    // produce no callback.
                    onSuccess.onSuccess(result);
                }

                @Override
                public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

                }

                @Override
                public void notImplemented() {

                }
            });
            return;
        }

    public void sendMethodChannelToFlutter (String method, String args, OnSuccess onSuccess){
        if (!methodChannelMap.containsKey("MethodChannel")) {
            methodChannelMap.put("MethodChannel", new MethodChannel(FlutterAndroidPlugin.binaryMessenger, "MethodChannel"));
        }
        // args is sent as a single string, which for the charge SDK bridge is the JSON text handed
        // over by the SDK.
        methodChannelMap.get("MethodChannel").invokeMethod(method, args, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                onSuccess.onSuccess(result);
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        });
        return;
    }
}
