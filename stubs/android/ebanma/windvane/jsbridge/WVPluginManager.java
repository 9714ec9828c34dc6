/* Stand-in for the hybrid web container's registry of JS API plugins by object name (android.ebanma.windvane). */
package android.ebanma.windvane.jsbridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVPluginManager {
    private static final Map<String, Class<? extends WVApiPlugin>> PLUGINS = new ConcurrentHashMap<>();
    /** Whether calls skip the container's performance monitor (the stand-in has none to run). */
    public static boolean skipMonitor;

    public static void registerPlugin(String name, Class<? extends WVApiPlugin> cls) {
        PLUGINS.put(name, cls);
    }

    public static Class<? extends WVApiPlugin> getPluginClass(String name) {
        return PLUGINS.get(name);
    }

    public static void skipMnoitor(boolean skip) {
        skipMonitor = skip;
    }
}
