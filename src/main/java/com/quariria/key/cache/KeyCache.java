package com.quariria.key.cache;

/**
 * Details of the keys this device holds, for SDKInfo's device report; empty until a key is kept.
 */
public class KeyCache {
    private static final KeyCache instance = new KeyCache();
    private String primaryDetail = "";
    private String secondaryDetail = "";

    public static KeyCache getInstance() {
        return instance;
    }

    public String getPrimaryDetail() {
        return primaryDetail;
    }

    public String getSecondaryDetail() {
        return secondaryDetail;
    }
}
