package com.quariria.security;

import java.security.Security;

public final class DeviceCapability {

    /** True when the device has no AndroidKeyStore provider, so keys go to the file (BKS) store. */
    public static boolean needsCompatStore() {
        return Security.getProvider("AndroidKeyStore") == null;
    }
}
