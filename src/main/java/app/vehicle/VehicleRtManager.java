/*
 * Connects the MQTT client for one vehicle and user. The first connect overload fetches
 * credentials over HTTP through VehicleRemoteApi.queryUserBinding, decodes them and passes them
 * on. The second overload takes values that are ready to use. Both store the settings with
 * RTMqttAddress.setConfig before calling CMMqttManager.connect.
 */
package app.vehicle;

import app.codec.HexEncoder;

import com.garnorio.chery.apis.HttpCallBack;
import com.garnorio.chery.mqtt.RTMsgClientListener;
import com.garnorio.chery.utils.LogUtil;

import messaging.CMMqttManager;
import messaging.RTMqttAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleRtManager {

    /**
     * Private constructor; the single instance is created lazily by SingletonHolder on the first
     * getInstance call.
     */
    private VehicleRtManager() {
        super();
    }

    public static class SingletonHolder {
        public static final VehicleRtManager INSTANCE = new VehicleRtManager();
    }

    public static VehicleRtManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 先请求 MQTT 连接参数，解码后写入配置并连接 MQTT。
     */
    public void connect(String userAuthToken, String userId, String vin, RTMsgClientListener listener) {
        LogUtil.d("VehRtManager", "connect userId=" + userId + " vin=" + vin);
        VehicleRemoteApi.getInstance().queryUserBinding(userAuthToken, userId, vin, new HttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.d("VehRtManager", "getMqttData success");
                try {
                    // optString returns an empty string for a missing key, so absent fields reach
                    // setConfig as empty values instead of failing here.
                    JSONObject object = new JSONObject(response);
                    String userName = object.optString("userName");
                    String password = object.optString("password");
                    String topicName = object.optString("topicName");
                    // userName and password are decoded with HexEncoder before use, while
                    // topicName is used as received.
                    userName = new String(new HexEncoder().decode(userName));
                    password = new String(new HexEncoder().decode(password));
                    // 这里先写入当前车辆的 MQTT 配置，再触发连接。
                    RTMqttAddress.getInstance().setConfig(vin, userId, userName, password, topicName);
                    CMMqttManager.getInstance().connect(listener);
                } catch (JSONException e) {
                    // A reply that is not valid JSON only prints the stack trace. The listener
                    // gets no connectFailed or any other call in that case.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                LogUtil.d("VehRtManager", "getMqttData fail code=" + errorNo + " error=" + strMsg);
                // listener may be null, in which case the HTTP failure code and message are only
                // logged.
                if (listener != null) {
                    listener.connectFailed(errorNo, strMsg, null);
                }
            }
        });
    }

    /**
     * 使用已有配置字段连接 MQTT，供上层直接提供连接参数时使用。
     */
    public void connect(String vin, String userId, String userName, String password, String topicName, RTMsgClientListener listener) {
        // No decoding is applied in this overload, so userName and password must already be in the
        // decoded form the first overload produces.
        RTMqttAddress.getInstance().setConfig(vin, userId, userName, password, topicName);
        CMMqttManager.getInstance().connect(listener);
    }
}
