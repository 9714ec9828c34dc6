/*
 * Builds a video request from the media id, thumbnail media id and duration and serializes it. A
 * null or empty thumbnail id is rejected with IllegalArgumentException.
 */
package com.lornetec.live800lib.sdk.request.media;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.request.LIVChatVideoRequest;

public class VideoMessageConverter extends MediaConverter {

    public String toVideoJson(@NonNull LIVChatVideoMessage message) {
        // This runs after the base class's media-id check, so through convert both ids must be
        // non-empty before anything is built.
        if(TextUtils.isEmpty(message.getThumbMediaId())) {
            throw new IllegalArgumentException("LIVChatVideoMessage thumbMediaId is Empty");
        }

        LIVChatVideoRequest chatVideoRequest = new LIVChatVideoRequest();
        chatVideoRequest.setMediaId(message.getMediaId());
        chatVideoRequest.setThumbMediaId(message.getThumbMediaId());
        chatVideoRequest.setDuration(message.getDuration());
        return toJson(chatVideoRequest);
    }

    @Override
    public String buildJson(@NonNull LIVChatMediaMessage message) {
        return toVideoJson((LIVChatVideoMessage) message);
    }
}
