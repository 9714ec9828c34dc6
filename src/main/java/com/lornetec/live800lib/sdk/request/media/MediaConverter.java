/*
 * Base for media converters. The final convert rejects a null or zero-length media id with
 * IllegalArgumentException, then delegates to the subclass's buildJson, so every media JSON is
 * built after that check.
 */
package com.lornetec.live800lib.sdk.request.media;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.sdk.request.RequestConverter;

public abstract class MediaConverter<M extends LIVChatMediaMessage> extends RequestConverter<M> {

    @Override
    public final String convert(@NonNull M message) {
        String mediaId = message.getMediaId();
        if(mediaId == null || mediaId.length() <= 0) {
            throw new IllegalArgumentException("LIVChatMediaMessage mediaId is Empty");
        }
        return buildJson(message);
    }

    public abstract String buildJson(@NonNull M message);
}
