package messaging.hybrid.sdk.config;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common configuration of the web container, a JSON object; empty when none is stored.
 */
public class CommonConfig {
    private static final CommonConfig INSTANCE = new CommonConfig();
    public final AtomicBoolean loaded = new AtomicBoolean(false);
    public JSONObject config = new JSONObject();

    public static CommonConfig getInstance() {
        return INSTANCE;
    }

    public void parse(String json) {
        try {
            config = json == null || json.isEmpty() ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            config = new JSONObject();
        }
    }
}
