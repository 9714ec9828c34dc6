/*
 * Product message content with a single owner name that can only be read; the class has no setter
 * or constructor that assigns it.
 */
package com.lornetec.live800lib.live800sdk.message.cusmessage;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * 商品消息
 */
public class LIVChatProduct2Message extends LIVMessageContent {
    private String msgOwnerName;

    public String getMsgOwnerName() {
        return msgOwnerName;
    }
}
