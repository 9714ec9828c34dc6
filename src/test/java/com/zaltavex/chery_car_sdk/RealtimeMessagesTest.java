/*
 * Checks real-time messaging through the plugin against a local Moquette broker started by
 * VehicleCommands.startBroker and a VehicleCloudServer that hands out the MQTT account; both serve
 * the whole class. setUp sets the account and points vehicle.api.testBaseUrl at the server. It
 * records every mqtt_msg push, answering each, then sends updateConfigs and 0initSDK with env 1 so
 * that test URL is used. runUntil advances the looper clock alongside real time, so work posted
 * from the MQTT client's threads and timers gets to run. stopServers closes the manager before
 * stopping the broker and the server.
 */
package com.zaltavex.chery_car_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prirovio.traveller.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.moquette.broker.Server;
import messaging.CMMqttManager;
import start.VehicleCommands;
import vehiclecloud.VehicleCloudServer;

/** 0connectRtMq, 0setRTMessageListener and 0disConnectRtMq through the plugin, against a local broker. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeMessagesTest {
    /**
     * The event topic names VIN0002, the vin setUp configures.
     */
    static final String EVENT = "/sdk/LionAppApi/VIN0002/event";
    static VehicleCloudServer cloud;
    static Server broker;
    MainActivity activity;
    final List<Map<?, ?>> pushed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        if (cloud == null) {
            cloud = new VehicleCloudServer();
            // The broker is started only together with the server, with the account u / p.
            broker = VehicleCommands.startBroker("u", "p");
        }
        // Restored before every test because refusedPasswordGoesToReconnectAndNothingArrives sets
        // a wrong password.
        cloud.setMqttAccount("u", "p");
        System.setProperty("vehicle.api.testBaseUrl", cloud.getBaseUrl());
        activity = Robolectric.setupActivity(MainActivity.class);
        // Every plugin call is answered with success, but only mqtt_msg arguments are copied into
        // pushed.
        activity.getFlutterEngine().getDartExecutor().setDartHandler((channel, call, reply) -> {
            if (call.method.equals("mqtt_msg")) {
                pushed.add(new HashMap<>((Map<?, ?>) call.arguments));
            }
            reply.success(null);
        });
        Map<String, Object> session = new HashMap<>();
        session.put("vin", "VIN0002");
        session.put("userId", "u-2");
        session.put("token", "tok");
        call("updateConfigs", session);
        Map<String, Object> init = new HashMap<>();
        init.put("env", "1");
        call("0initSDK", init);
    }

    @AfterClass
    public static void stopServers() {
        CMMqttManager.getInstance().close();
        broker.stopServer();
        cloud.stop();
        cloud = null;
    }

    /**
     * Returns the success value or the error code after one idle pass, and null when
     * notImplemented is called or nothing answered yet.
     */
    Object call(String method, Object arguments) {
        Object[] reply = {null};
        activity.getFlutterEngine().getDartExecutor().deliver("chery_car_sdk", new MethodCall(method, arguments),
                new MethodChannel.Result() {
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    public void error(String code, String message, Object details) {
                        reply[0] = code;
                    }

                    public void notImplemented() {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    /** Runs the main looper, its clock with the wall clock, until the condition holds or ms have passed. */
    static boolean runUntil(long ms, BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms and advances the looper 20 ms. The condition is checked once
        // more at the end, so a late success still counts.
        for (long waited = 0; waited < ms && !condition.getAsBoolean(); waited += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }

    @Test
    public void connectedClientReceivesEventAndControlMessagesUntilDisconnected() throws Exception {
        // 0connectRtMq returns null at once; the connection result comes later as the first push,
        // with code 200.
        assertNull(call("0connectRtMq", null));
        assertTrue(runUntil(5000, () -> !pushed.isEmpty()));
        assertEquals(200, pushed.get(0).get("code"));
        assertEquals("连接成功", pushed.get(0).get("data"));
        // Waits for subscriptions so the publishes below are not sent before the client listens.
        assertTrue(runUntil(3000, () -> !CMMqttManager.getInstance().subscriptions.isEmpty()));

        call("0setRTMessageListener", null);
        // Event messages carry data2 "event" and messages on the control topic carry "control",
        // with the payload in data.
        VehicleCommands.publish(broker, EVENT, "{\"doorState\":\"1\"}");
        assertTrue(runUntil(3000, () -> pushed.size() == 2));
        assertEquals("{\"doorState\":\"1\"}", pushed.get(1).get("data"));
        assertEquals("event", pushed.get(1).get("data2"));
        VehicleCommands.publish(broker, VehicleCloudServer.controlTopic("VIN0002"), "unlock");
        assertTrue(runUntil(3000, () -> pushed.size() == 3));
        assertEquals("unlock", pushed.get(2).get("data"));
        assertEquals("control", pushed.get(2).get("data2"));

        // After disconnecting, the broker must have no clients left, and a message published later
        // must not arrive within 500 ms.
        assertEquals(200, ((Map<?, ?>) call("0disConnectRtMq", null)).get("code"));
        assertTrue(runUntil(3000, () -> broker.listConnectedClients().isEmpty()));
        VehicleCommands.publish(broker, EVENT, "late");
        runUntil(500, () -> false);
        assertEquals(3, pushed.size());
        assertNull(CMMqttManager.getInstance().client);
    }

    @Test
    public void refusedPasswordGoesToReconnectAndNothingArrives() throws Exception {
        cloud.setMqttAccount("u", "wrong");
        call("0setRTMessageListener", null);
        call("0connectRtMq", null);
        assertTrue(runUntil(5000, () -> CMMqttManager.getInstance().reconnectExecutor != null));
        // The refused login leaves a reconnect executor running with a sleep time of 5. No
        // mqtt_msg is pushed at all, not even a connection result.
        assertEquals(5, CMMqttManager.getInstance().reconnectSleepTime);
        VehicleCommands.publish(broker, EVENT, "hello");
        runUntil(500, () -> false);
        assertTrue(pushed.isEmpty());
        assertNotNull(CMMqttManager.getInstance().client);
        // Closing here stops the reconnect attempts before the next test connects.
        CMMqttManager.getInstance().close();
    }
}
