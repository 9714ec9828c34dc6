/*
 * Static factory that wraps message content in a new Message with a random UUID id, a direction, a
 * sender name and exactly one timestamp.
 */
package com.lornetec.live800lib.sdk.converter;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

import java.util.UUID;

/**
 * 把消息内容装进信封
 */
public class MessageBuilder {

    public static String createChatMsgId() {
        return UUID.randomUUID().toString();
    }

    /**
     * @param direction 1 访客发出，2 收到，4 事件
     * @param time      发出的消息为发送时间，其余为接收时间
     */
    public static Message createMessage(LIVMessageContent content, int direction, Long time, String senderName) {
        Message message = new Message();
        message.setChatMsgId(createChatMsgId());
        message.setMessageContent(content);
        message.setDirection(direction);
        // Only direction 1 sets the send time; any other value, including an unknown one, sets the
        // received time. For example, direction 2 with time 1000 gives receivedTime 1000 and
        // leaves sendTime unset here.
        if (direction == 1) {
            message.setSendTime(time);
        } else {
            message.setReceivedTime(time);
        }
        message.setSenderName(senderName);
        return message;
    }

    public static Message build(LIVMessageContent content, int direction, long time, String senderName) {
        // The primitive long is boxed, so build never passes a null time, while createMessage can.
        return createMessage(content, direction, time, senderName);
    }
}
