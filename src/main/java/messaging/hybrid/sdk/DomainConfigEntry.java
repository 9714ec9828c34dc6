package messaging.hybrid.sdk;

import messaging.hybrid.sdk.config.ConfigEntry;

/**
 * The "domain" entry of the web container's configuration.
 */
public class DomainConfigEntry extends ConfigEntry {
}
