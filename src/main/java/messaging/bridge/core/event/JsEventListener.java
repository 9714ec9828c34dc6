package messaging.bridge.core.event;

/**
 * Hears the events of the pages' bridge: the message type, the page's event name and its parameters.
 */
public interface JsEventListener {
    Object onEvent(int msgType, String jsMsgType, Object[] params);
}
