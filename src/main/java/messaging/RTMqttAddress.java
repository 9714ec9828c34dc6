/*
 * Holds the broker URL, credentials, product id and topics used by the MQTT code, and derives the
 * client id, topic list and certificate file names from them. setConfig and setTestMode must run
 * before CMMqttManager builds its client, because createClient reads these values only at that
 * moment.
 */
package messaging;

import app.remote.ApiEndpoints;
import com.garnorio.chery.utils.LogUtil;
import util.DeviceUtil;

import java.util.Objects;

public class RTMqttAddress {
    //mqtt服务器地址
    public String serverUrl = System.getProperty("mqtt.serverUrl", "ssl://broker.example:8883");
    public boolean isTestMode;
    public String productId;
    public String clientPrefix;
    public String userName;
    public String password;

    public String controlTopic;

    public String eventTopic;

    public static class RTMqttAddressHolder {
        public static final RTMqttAddress instance = new RTMqttAddress();
    }

    public static RTMqttAddress getInstance() {
        return RTMqttAddressHolder.instance;
    }

    /**
     * @param productId    产品id
     * @param clientPrefix 客户端id前缀
     * @param userName     mqtt连接用户名
     * @param password     密码
     * @param controlTopic   订阅的topic
     */
    public void setConfig(String productId, String clientPrefix, String userName,
                          String password, String controlTopic) {
        this.productId = productId;
        this.clientPrefix = clientPrefix;
        this.userName = userName;
        this.password = password;
        this.controlTopic = controlTopic;
    }

    /**
     * Names take the e_ prefix for the exeed brand and dev or pro by test mode, e.g. exeed in test
     * mode gives e_dev_ca.pem. The two methods below follow the same scheme.
     */
    public String getCaCertFile() {
        String caCrtFilename = isExeed() ? (isTestMode ? "e_dev_ca.pem" : "e_pro_ca.pem") :
                (isTestMode ? "dev_ca.pem" : "pro_ca.pem");
        LogUtil.d("RTMqttAddress", "caCrtFilename:" + caCrtFilename);
        return caCrtFilename;
    }

    public String getClientCertFile() {
        String crtFilename = isExeed() ? (isTestMode ? "e_dev_client.pem" : "e_pro_client.pem") :
                (isTestMode ? "dev_client.pem" : "pro_client.pem");
        LogUtil.d("RTMqttAddress", "crtFilename:" + crtFilename);
        return crtFilename;
    }

    public String getClientKeyFile() {
        String keyFilename = isExeed() ? (isTestMode ? "e_dev_client.key" : "e_pro_client.key") :
                (isTestMode ? "dev_client.key" : "pro_client.key");
        LogUtil.d("RTMqttAddress", "keyFilename:" + keyFilename);
        return keyFilename;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getPassword() {
        return password;
    }

    /**
     * A new int array is zero-filled, so there is one entry per topic and every topic gets QoS 0.
     */
    public int[] getQosArray() {
        return new int[getTopics().length];
    }

    /**
     * Also rebuilds eventTopic from productId, so getEventTopic returns null until this has run.
     * With productId p1 the list is controlTopic, then /sdk/LionAppApi/p1/event.
     */
    public String[] getTopics() {
        eventTopic = "/sdk/LionAppApi/" + productId + "/event";
        return new String[]{controlTopic, eventTopic};
    }

    public String getControlTopic() {
        return controlTopic;
    }

    public String getEventTopic() {
        return eventTopic;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isExeed() {
        return Objects.equals(ApiEndpoints.getInstance().getBrandType(), "exeed");
    }

    /**
     * Joins the prefix, the brand service name and the device id with underscores, e.g. prefix app
     * on a non-exeed brand gives app_LionAppApi_ followed by the id. The device id is read using
     * the context stored in CMMqttManager.
     */
    public String getClientId() {
        String serve = isExeed() ? "EAppApi" : "LionAppApi";
        return clientPrefix + "_" + serve + "_" + DeviceUtil.getDeviceId(CMMqttManager.getInstance().getContext());
    }

    public void setTestMode(boolean isTest) {
        isTestMode = isTest;
        // Each mode reads its own system property and falls back to a built-in default URL.
        serverUrl = isTest ? System.getProperty("mqtt.testServerUrl", "ssl://test-broker.example:8883")
                : System.getProperty("mqtt.serverUrl", "ssl://broker.example:8883");
    }
}
