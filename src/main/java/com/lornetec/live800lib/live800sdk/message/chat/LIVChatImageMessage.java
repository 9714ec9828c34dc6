/*
 * Image content: a local path sent under message type "image".
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;

public class LIVChatImageMessage extends LIVChatMediaMessage {
    public LIVChatImageMessage(String filePath) {
        super("image", filePath);
    }
}
