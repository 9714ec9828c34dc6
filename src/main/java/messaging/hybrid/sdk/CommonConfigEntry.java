package messaging.hybrid.sdk;

import messaging.hybrid.sdk.config.ConfigEntry;

/**
 * The "common" entry of the web container's configuration.
 */
public class CommonConfigEntry extends ConfigEntry {
}
