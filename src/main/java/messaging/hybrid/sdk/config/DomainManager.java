package messaging.hybrid.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The domain configuration of the web container, a JSON object; empty when none is stored.
 */
public class DomainManager {
    private static final DomainManager INSTANCE = new DomainManager();
    public JSONObject domains = new JSONObject();

    public static DomainManager getInstance() {
        return INSTANCE;
    }

    public void parse(String json) {
        try {
            domains = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            domains = new JSONObject();
        }
    }
}
