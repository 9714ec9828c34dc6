package messaging.hybrid.sdk.config;

import android.app.Application;
import android.ebanma.windvane.config.EnvEnum;

/**
 * The hybrid SDK's global settings: environment, application, client tag and app key.
 */
public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();
    public static EnvEnum env = EnvEnum.ONLINE;
    public static Application application;

    public String clientTag;
    public String appKey;
    public boolean configured;

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }
}
