package messaging.core.base.config;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rules for the pages of each host, by name (e.g. "open": allow, allowAll, forbidden).
 */
public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    public final Map<String, Map<String, String>> rulesByHost = new ConcurrentHashMap<>();

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    /** The rule named key for the url's host; null when there is none. */
    public String getValue(String url, String key) {
        String host = Uri.parse(url).getHost();
        Map<String, String> rules = host == null ? null : rulesByHost.get(host);
        return rules == null ? null : rules.get(key);
    }
}
