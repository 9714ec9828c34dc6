/*
 * Carries a visitor's plain-text chat message: the constructor tags msgType as "text" and keeps
 * the given content unchanged.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

public class LIVChatTextMessage extends LIVChatMessage {
    private String content;

    public LIVChatTextMessage(String content) {
        this.msgType = "text";
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
