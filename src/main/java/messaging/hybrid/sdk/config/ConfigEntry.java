package messaging.hybrid.sdk.config;

/**
 * One named entry of the web container's configuration.
 */
public class ConfigEntry {
}
