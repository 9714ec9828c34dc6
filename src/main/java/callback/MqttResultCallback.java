package callback;

import org.json.JSONObject;

/** The outcome of an MQTT action: a code and message, with data on success. */
public interface MqttResultCallback {
    void onSuccess(int code, String msg, JSONObject data);

    void onFailure(int code, String msg);
}
