/*
 * Stand-in for the Android MQTT service client (info.mqtt.android.service, not served): the members the app
 * calls, handed on to paho's MqttAsyncClient with in-memory persistence. Callbacks come on paho's threads.
 */
package info.mqtt.android.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient {
    private final MqttAsyncClient client;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(callback);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.connect(options, userContext, callback);
    }

    public IMqttToken subscribe(String[] topics, int[] qos, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.subscribe(topics, qos, userContext, callback);
    }

    public void setBufferOpts(DisconnectedBufferOptions options) {
        client.setBufferOpts(options);
    }

    public IMqttToken disconnect() throws MqttException {
        return client.disconnect();
    }

    public String getClientId() {
        return client.getClientId();
    }

    /** The service's receivers are the Android part; paho's client holds none. */
    public void unregisterResources() {
    }
}
