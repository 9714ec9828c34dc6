package start;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import org.robolectric.shadows.ShadowLog;
import vehiclecloud.VehicleCloudServer;

/**
 * The vehicle's servers for the start, started on loopback when the start runs (inside Robolectric's sandbox):
 * the vehicle cloud's stand-in, with ApiEndpoints' base URL settings pointed at it and each request it gets
 * printed, and a local MQTT broker (moquette) that accepts the account the cloud hands out, with RTMqttAddress'
 * server URL settings pointed at it. `publish TOPIC TEXT` publishes to that broker; `mqtt-account USER PASSWORD`
 * changes the account the cloud hands out (the broker keeps its own). `log TAG` prints the Android log lines
 * of that tag (the vehicle SDK logs there once 0initSDK has turned its log on) that came since the last `log TAG`.
 */
public final class VehicleCommands {
    public static final String MQTT_USER = "app-user";
    public static final String MQTT_PASSWORD = "app-pass";
    static VehicleCloudServer cloud;
    static Server broker;
    static final Map<String, Integer> LOG_SHOWN = new HashMap<>();

    public static void register(Map<String, Start.Command> commands) {
        if (VehicleCommands.class.getClassLoader() == ClassLoader.getSystemClassLoader()) {
            return; // Start's main, outside the sandbox: the servers start with the run.
        }
        try {
            cloud = new VehicleCloudServer();
            broker = startBroker(MQTT_USER, MQTT_PASSWORD);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        cloud.verbose = true;
        cloud.setMqttAccount(MQTT_USER, MQTT_PASSWORD);
        System.setProperty("vehicle.api.baseUrl", cloud.getBaseUrl());
        System.setProperty("vehicle.api.testBaseUrl", cloud.getBaseUrl());
        commands.put("publish", (start, rest) -> {
            String[] parts = rest.trim().split("\\s+", 2);
            publish(broker, parts[0], parts.length > 1 ? parts[1] : "");
            System.out.println("published to " + parts[0]);
            start.waitFor(300);
        });
        commands.put("mqtt-account", (start, rest) -> {
            String[] parts = rest.trim().split("\\s+", 2);
            cloud.setMqttAccount(parts[0], parts.length > 1 ? parts[1] : "");
            System.out.println("the cloud now hands out MQTT account " + parts[0]);
        });
        commands.put("log", (start, rest) -> {
            String tag = rest.trim();
            List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
            for (ShadowLog.LogItem item : items.subList(Math.min(LOG_SHOWN.getOrDefault(tag, 0), items.size()), items.size())) {
                System.out.println(tag + ": " + item.msg.trim());
            }
            LOG_SHOWN.put(tag, items.size());
        });
    }

    /**
     * A moquette broker on loopback, on a free port, that accepts only the given account; the mqtt.serverUrl
     * and mqtt.testServerUrl settings are pointed at it.
     */
    public static Server startBroker(String user, String password) throws java.io.IOException {
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", "0");
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        properties.setProperty("allow_anonymous", "false");
        Server server = new Server();
        server.startServer(new MemoryConfig(properties), Collections.emptyList(), null,
                (clientId, name, secret) -> user.equals(name) && secret != null
                        && password.equals(new String(secret, StandardCharsets.UTF_8)),
                new PermitAllAuthorizatorPolicy());
        for (int i = 0; i < 500 && server.getPort() == 0; i++) {
            try {
                Thread.sleep(10); // the port is known once the listener is bound
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
        }
        System.setProperty("mqtt.serverUrl", "tcp://127.0.0.1:" + server.getPort());
        System.setProperty("mqtt.testServerUrl", "tcp://127.0.0.1:" + server.getPort());
        return server;
    }

    public static void publish(Server server, String topic, String text) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(text.getBytes(StandardCharsets.UTF_8))).build(), "start");
    }
}
