/*
 * Voice chat message of type "voice" that adds the recording duration. LIVChatActivity passes
 * whole seconds read from the file, or 0 when the file cannot be read.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;

public class LIVChatVoiceMessage extends LIVChatMediaMessage {
    private int duration;

    public LIVChatVoiceMessage(String filePath, int duration) {
        super("voice", filePath);
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
