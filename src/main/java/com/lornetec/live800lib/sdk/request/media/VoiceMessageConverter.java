/*
 * Builds a voice request from the media id and duration and serializes it with the inherited
 * toJson.
 */
package com.lornetec.live800lib.sdk.request.media;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVoiceMessage;
import com.lornetec.live800lib.live800sdk.request.LIVChatVoiceRequest;

public class VoiceMessageConverter extends MediaConverter {

    public String toVoiceJson(@NonNull LIVChatVoiceMessage message) {
        int duration = message.getDuration();
        LIVChatVoiceRequest chatVoiceRequest = new LIVChatVoiceRequest(message.getMediaId(), duration);
        // The format is always set to "amr", whatever the message holds.
        chatVoiceRequest.setFormat("amr");
        return toJson(chatVoiceRequest);
    }

    @Override
    public String buildJson(@NonNull LIVChatMediaMessage message) {
        return toVoiceJson((LIVChatVoiceMessage) message);
    }
}
