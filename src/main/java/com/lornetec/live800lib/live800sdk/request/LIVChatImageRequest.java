/*
 * Image send request body holding the fixed msgType "image" and the uploaded media id, both set at
 * construction.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVChatImageRequest {
    private final String msgType = "image";
    private final String mediaId;

    public LIVChatImageRequest(String mediaId) {
        this.mediaId = mediaId;
    }
}
