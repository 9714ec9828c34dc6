package com.quariria.security;

import android.content.Context;

/** What the TA shows of itself: the app it belongs to and its public key (Base64), for the key server. */
public class KeyVault {
    public final String packageName;
    public final String publicKey;

    private KeyVault(String packageName, String publicKey) {
        this.packageName = packageName;
        this.publicKey = publicKey;
    }

    public static KeyVault create(Context context, String publicKey) {
        return new KeyVault(context.getPackageName(), publicKey);
    }
}
