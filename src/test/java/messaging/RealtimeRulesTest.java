/*
 * Checks, under Robolectric, the realtime channel's rules: the topic and QoS arrays and the client
 * id built from setConfig, the type RTMessageManager gives each message by matching its topic, and
 * CMMqttManager's reconnect back-off with its reset on a successful connect. The tests share
 * singletons (CMMqttManager, RTMqttAddress, RTMessageManager, PreferenceStore), so each test first
 * sets the config it relies on.
 */
package messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.remote.ApiEndpoints;
import app.util.PreferenceStore;

/** The rules of the realtime channel: topics and client id, dispatch by topic, the reconnect back-off. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeRulesTest {

    @Test
    public void topicsAndClientIdFollowTheVehicleUserAndBrand() {
        CMMqttManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        RTMqttAddress address = RTMqttAddress.getInstance();
        address.setConfig("VIN9", "user9", "name", "pass", "/ctl/VIN9");
        assertArrayEquals(new String[]{"/ctl/VIN9", "/sdk/LionAppApi/VIN9/event"}, address.getTopics());
        assertArrayEquals(new int[]{0, 0}, address.getQosArray());
        String clientId = address.getClientId();
        // The client id is the user, a brand token and a word-character suffix; the second read
        // must return the same id, so the suffix is fixed once made.
        assertTrue(clientId, clientId.matches("user9_LionAppApi_\\w+"));
        assertEquals(clientId, address.getClientId());
        // Switching the brand to exeed changes only the brand token in the client id, while the
        // topics stay exactly as they were.
        PreferenceStore.getInstance().put(ApiEndpoints.KEY_BRAND_TYPE, "exeed");
        try {
            assertEquals(clientId.replace("LionAppApi", "EAppApi"), address.getClientId());
            assertArrayEquals(new String[]{"/ctl/VIN9", "/sdk/LionAppApi/VIN9/event"}, address.getTopics());
        } finally {
            // Restores the brand in finally so later tests using the shared preference store see
            // tiggo again, even when an assertion fails.
            PreferenceStore.getInstance().put(ApiEndpoints.KEY_BRAND_TYPE, "tiggo");
        }
    }

    @Test
    public void messagesAreDispatchedWithTheirTopicType() {
        RTMqttAddress.getInstance().setConfig("VIN8", "u", "n", "p", "/ctl/VIN8");
        // Called for its side effect only; the result is discarded before any message is
        // dispatched.
        RTMqttAddress.getInstance().getTopics();
        List<String> got = new ArrayList<>();
        RTMessageManager.getInstance().setListener((message, type) -> got.add(message + "|" + type));
        RTMessageManager.getInstance().dispatchMessage("/sdk/LionAppApi/VIN8/event", "e1");
        RTMessageManager.getInstance().dispatchMessage("/ctl/VIN8", "c1");
        RTMessageManager.getInstance().dispatchMessage("/other", "o1");
        // The event topic gives type event, the configured control topic gives control, and an
        // unknown topic still reaches the listener with a null type.
        assertEquals(List.of("e1|event", "c1|control", "o1|null"), got);
    }

    @Test
    public void reconnectBackOffGrowsToTwoMinutes() {
        // A fresh manager rather than the singleton, so the back-off starts from nothing and no
        // other test's reconnect state is involved.
        CMMqttManager manager = new CMMqttManager();
        List<Integer> sleeps = new ArrayList<>();
        try {
            // Nine calls: the waits 5, 12, 23, 39, 63, 99 grow by 7, 11, 16, 24, 36, and from the
            // seventh call on the value stays capped at 120.
            for (int i = 0; i < 9; i++) {
                manager.startReconnect();
                sleeps.add(manager.reconnectSleepTime);
            }
        } finally {
            // In finally, so the reconnect started here is shut down even if a call throws.
            manager.shutdownReconnect();
        }
        assertEquals(List.of(5, 12, 23, 39, 63, 99, 120, 120, 120), sleeps);
        // A successful connect resets the back-off to zero.
        manager.onConnectSuccess(true);
        assertEquals(0, manager.reconnectSleepTime);
    }
}
