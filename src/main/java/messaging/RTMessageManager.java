/*
 * Routes each message that CMMqttManager receives to one RTMessageListener, tagging it by topic.
 * Topics are compared with RTMqttAddress's current control and event topics. Anything else, or any
 * message arriving while the event topic is still unset, is tagged RTType.MqttTopicType.UNKNOWN.
 */
package messaging;

import com.garnorio.chery.bean.RTType;
import com.garnorio.chery.mqtt.RTMessageListener;
import com.garnorio.chery.utils.LogUtil;

import java.util.Objects;

public class RTMessageManager {

    public long timestamp = 0;

    public static class RTMessageManagerHolder {
        public static final RTMessageManager instance = new RTMessageManager();
    }

    public static RTMessageManager getInstance() {
        return RTMessageManagerHolder.instance;
    }

    public RTMessageManager() {}

    public RTMessageListener listener;

    /**
     * Messages are dropped silently when no listener is set.
     */
    public void dispatchMessage(String topic, String message) {
        LogUtil.d("RTMessageManager receive message from-" + topic + "->\n" + message);
        if (listener != null) {
            if (Objects.equals(topic, RTMqttAddress.getInstance().getEventTopic())) {
                listener.onReceive(message, "event");
            } else if (Objects.equals(topic, RTMqttAddress.getInstance().getControlTopic())) {
                listener.onReceive(message, "control");
            } else {
                listener.onReceive(message, RTType.MqttTopicType.UNKNOWN);
            }
        }
    }

    public void setListener(RTMessageListener rtMessageListener) {
        listener = rtMessageListener;
    }
}
