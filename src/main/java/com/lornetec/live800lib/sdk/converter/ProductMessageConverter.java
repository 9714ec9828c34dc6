/*
 * Builds a DefaultProduct2Message from a message whose content must be a LIVChatProduct2Message,
 * and throws IllegalArgumentException for any other content. It wraps the product packet, picks
 * the item type from the direction, and sets the owner name. Common fields are added later by
 * convert.
 */
package com.lornetec.live800lib.sdk.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultProduct2Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.cusmessage.LIVChatProduct2Message;

/**
 * 商品消息转换特定类
 */
@Deprecated
public class ProductMessageConverter extends AbstractMessageConverter {
    @Nullable
    @Override
    public IMessage createMessage(@NonNull Message message) {
        LIVMessageContent messageContentPacket = message.getMessageContent();
        boolean isProductMessage = messageContentPacket instanceof LIVChatProduct2Message;
        // Null content also fails this instanceof check and throws.
        if (!isProductMessage) {
            throw new IllegalArgumentException("message content should be LIVChatProduct2Message.");
        }
        LIVChatProduct2Message product2Message
                = (LIVChatProduct2Message) messageContentPacket;

        DefaultProduct2Message iMessage = new DefaultProduct2Message();
        iMessage.setProduct2Message(product2Message);
        // 发送方向为 50，接收方向为 49
        int messageItemType =
                (1 == message.getDirection())
                ? 50 : 49;
        iMessage.setItemType(messageItemType);
        boolean isSendMessage = (message.getDirection() == 1);
        // A sent message (direction 1) shows the visitor's own user name. A received one shows the
        // owner name carried in the product packet.
        String name = isSendMessage ? com.lornetec.live800lib.sdk.state.ResourceCheck.getVisitorInfo().getUserName() : product2Message.getMsgOwnerName();
        iMessage.setMsgOwnerName(name);
        return iMessage;
    }
}
