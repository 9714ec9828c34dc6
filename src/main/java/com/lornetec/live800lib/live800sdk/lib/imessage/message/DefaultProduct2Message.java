/*
 * Product message whose bubble text is the owner name of the attached product payload;
 * setProduct2Message must run before getText, which otherwise throws on null.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import com.lornetec.live800lib.live800sdk.message.cusmessage.LIVChatProduct2Message;

/**
 * 商品消息（49 收到，50 发出）
 */
public class DefaultProduct2Message extends IMessage {
    private LIVChatProduct2Message product2Message;

    public void setProduct2Message(LIVChatProduct2Message product2Message) {
        this.product2Message = product2Message;
    }

    @Override
    public CharSequence getText() {
        return product2Message.getMsgOwnerName();
    }
}
