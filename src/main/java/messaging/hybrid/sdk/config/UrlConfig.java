package messaging.hybrid.sdk.config;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The URL configuration of the web container: loaded once; the page shown for a forbidden redirect.
 */
public class UrlConfig {
    private static final UrlConfig INSTANCE = new UrlConfig();
    public final AtomicBoolean loaded = new AtomicBoolean(false);
    public String forbiddenRedirectUrl;

    public static UrlConfig getInstance() {
        return INSTANCE;
    }
}
