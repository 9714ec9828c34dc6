/*
 * A process-wide singleton keeps listeners in registration order, each with one message type;
 * registering a listener again replaces its type.
 */
package messaging.bridge.core.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands the bridge's events to the listeners registered for their message type (0: every type).
 */
public class JsEventDispatcher {
    private static final JsEventDispatcher INSTANCE = new JsEventDispatcher();
    private final Map<JsEventListener, Integer> listeners = new LinkedHashMap<>();

    public static JsEventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void register(JsEventListener listener, int msgType) {
        listeners.put(listener, msgType);
    }

    public synchronized void unregister(JsEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Copies the map under the lock and calls listeners outside it, so a listener can register or
     * unregister during dispatch without a ConcurrentModificationException. Return values are
     * dropped.
     */
    public void sendEvent(int msgType, String jsMsgType, String params) {
        Map<JsEventListener, Integer> now;
        synchronized (this) {
            now = new LinkedHashMap<>(listeners);
        }
        for (Map.Entry<JsEventListener, Integer> e : now.entrySet()) {
            // A listener registered with 0 hears every type.
            if (e.getValue() == 0 || e.getValue() == msgType) {
                e.getKey().onEvent(msgType, jsMsgType, new Object[]{params});
            }
        }
    }
}
