/*
 * One shared instance, reached through getInstance, carries the enabled flag, which starts false
 * until set.
 */
package messaging.hybrid.sdk.config;

/**
 * The web container's main switch.
 */
public class SwitchConfig {
    private static final SwitchConfig INSTANCE = new SwitchConfig();
    public boolean enabled;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }
}
