/*
 * Text bubble whose styled text and item type are fixed at construction, with three display flags
 * that default to false.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import android.text.SpannableString;

/**
 * 文本消息：21 访客发出，22 机器人回复
 */
public class DefaultTextMessage1 extends IMessage {
    private final SpannableString text;
    private boolean focusQuestion;
    private boolean aLabelClickable;
    private boolean chat;

    public DefaultTextMessage1(SpannableString text, int itemType) {
        this.text = text;
        setItemType(itemType);
    }

    @Override
    public CharSequence getText() {
        // Returns the same SpannableString instance each time, so spans a caller adds to it show
        // in later reads.
        return text;
    }

    public void setFocusQuestion(boolean focusQuestion) {
        this.focusQuestion = focusQuestion;
    }

    public void setALabelClickable(boolean aLabelClickable) {
        this.aLabelClickable = aLabelClickable;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }
}
