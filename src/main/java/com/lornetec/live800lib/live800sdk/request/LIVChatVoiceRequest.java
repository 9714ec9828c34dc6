/*
 * Voice send request with the fixed msgType "voice". The media id and duration are fixed at
 * construction, while the format is optional and set afterwards.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVChatVoiceRequest {
    private final String msgType = "voice";
    private final String mediaId;
    private final int duration;
    private String format;

    public LIVChatVoiceRequest(String mediaId, int duration) {
        this.mediaId = mediaId;
        this.duration = duration;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
