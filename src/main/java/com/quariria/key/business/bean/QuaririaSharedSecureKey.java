/*
 * Plain mutable holder of a shared key's fields, extended by QuaririaSecureKey with the key id,
 * owner and style. Setters store values exactly as given, with no checks. The string fields stay
 * null and the two timestamps stay 0 until they are set.
 */
package com.quariria.key.business.bean;

/** A key shared with another user: the vehicle, the receiver, the time window and a free text. */
public class QuaririaSharedSecureKey {

    private String vin;
    private long startTimestamp;
    private long endTimestamp;
    private String receiverMobile;
    private String ext;

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
