package com.quariria.key.business.bean;

/** A key as the server lists it: a shared key with its id, its owner and its state (style). */
public class QuaririaSecureKey extends QuaririaSharedSecureKey {

    private String keyId;
    private String ownerMobile;
    private int style;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
