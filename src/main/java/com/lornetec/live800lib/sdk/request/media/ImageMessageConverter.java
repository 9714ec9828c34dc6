/*
 * Serializes an image request holding only the media id. buildJson casts to an image message, so
 * convert must only be given image messages.
 */
package com.lornetec.live800lib.sdk.request.media;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.request.LIVChatImageRequest;

public class ImageMessageConverter extends MediaConverter {

    public String toImageJson(@NonNull LIVChatImageMessage message) {
        return toJson(new LIVChatImageRequest(message.getMediaId()));
    }

    @Override
    public String buildJson(@NonNull LIVChatMediaMessage message) {
        return toImageJson((LIVChatImageMessage) message);
    }
}
