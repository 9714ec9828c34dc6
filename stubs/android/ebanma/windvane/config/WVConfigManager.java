/*
 * Stand-in for the hybrid web container's configuration manager (android.ebanma.windvane): the config
 * entries by name (g), other config holders (h), and the time of the last update (a). There is no config
 * server here, so an update only records its time.
 */
package android.ebanma.windvane.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import messaging.hybrid.sdk.config.ConfigEntry;

public class WVConfigManager {
    private static final WVConfigManager INSTANCE = new WVConfigManager();
    public static long a;

    public final ConcurrentHashMap<String, ConfigEntry> g = new ConcurrentHashMap<>();
    public final Map<String, Object> h = new ConcurrentHashMap<>();

    public enum WVConfigUpdateFromType {
        WVConfigUpdateFromTypeActive
    }

    public static WVConfigManager a() {
        return INSTANCE;
    }

    public void a(WVConfigUpdateFromType from) {
        a = System.currentTimeMillis();
    }
}
