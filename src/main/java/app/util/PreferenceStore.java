package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide string settings. Values are kept in memory and, once init has run, saved in the
 * app's SharedPreferences, from which init also loads the values of earlier runs.
 */
public class PreferenceStore {
    private static final PreferenceStore INSTANCE = new PreferenceStore();
    private final Map<String, Object> values = new HashMap<>();
    private SharedPreferences preferences;

    public static PreferenceStore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        preferences = context.getSharedPreferences("preference_store", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> stored : preferences.getAll().entrySet()) {
            values.putIfAbsent(stored.getKey(), stored.getValue());
        }
    }

    public synchronized void put(String key, String value) {
        values.put(key, value);
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }

    public synchronized Object get(String key, Object defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value;
    }
}
