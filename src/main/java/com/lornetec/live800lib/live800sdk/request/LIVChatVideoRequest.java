/*
 * Video send request body with the fixed msgType "video". The media id, the thumbnail media id and
 * the duration are each filled by a setter after construction, and none of them is read here.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVChatVideoRequest {
    private final String msgType = "video";
    private String mediaId;
    private String thumbMediaId;
    private long duration;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setThumbMediaId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
