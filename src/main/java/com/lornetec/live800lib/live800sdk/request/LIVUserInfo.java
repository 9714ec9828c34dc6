/*
 * Visitor info held by the SDK. LIVHelper.connect serializes it with Gson as the login body and,
 * when guestId is empty, fills guestId from the user account the server returns.
 */
package com.lornetec.live800lib.live800sdk.request;

/**
 * 访客信息，进入客服会话时传给 SDK
 */
public class LIVUserInfo {
    private String userId;
    private String guestId;
    private String other;
    private RequestInfo requestInfo;

    public String getUserId() {
        return userId;
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setRequestInfo(RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }
}
