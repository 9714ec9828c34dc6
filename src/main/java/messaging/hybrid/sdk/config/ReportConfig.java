package messaging.hybrid.sdk.config;

/**
 * Whether the web container reports its use.
 */
public class ReportConfig {
    public static boolean enabled;

    public static class InstanceHolder {
        public static final ReportConfig INSTANCE = new ReportConfig();
    }
}
