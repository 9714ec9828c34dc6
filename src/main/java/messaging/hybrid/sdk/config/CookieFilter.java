/*
 * load rebuilds the set from the stored comma-separated setting, trimming names and skipping
 * blanks; a missing setting leaves the set empty.
 */
package messaging.hybrid.sdk.config;

import java.util.HashSet;
import java.util.Set;

import messaging.hybrid.sdk.util.PreferenceStore;

/**
 * The cookie names kept from pages, loaded from the stored setting "cookie_black_list" (comma-separated).
 */
public class CookieFilter {
    private static final CookieFilter INSTANCE = new CookieFilter();
    public final Set<String> blackList = new HashSet<>();

    public static CookieFilter getInstance() {
        return INSTANCE;
    }

    public void load() {
        String stored = PreferenceStore.getString("wv_main_config", "cookie_black_list");
        // Cleared first, so a reload drops names removed from the setting.
        blackList.clear();
        if (stored != null) {
            for (String name : stored.split(",")) {
                if (!name.trim().isEmpty()) {
                    blackList.add(name.trim());
                }
            }
        }
    }
}
