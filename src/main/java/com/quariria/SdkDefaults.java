package com.quariria;

import com.quariria.key.sdk.SecurityTypes;

/**
 * Build defaults of the key SDK, read once by QuaririaSdkConfig.
 */
public final class SdkDefaults {
    public static final boolean LEGACY_VERSION = false;
    public static final SecurityTypes.Algorithm SECURITY_TYPE = SecurityTypes.Algorithm.QuariRiaTA_AES;
}
