/*
 * Content with message type "event" and an event type fixed at construction.
 */
package com.lornetec.live800lib.live800sdk.message;

/**
 * 事件消息
 */
public class LIVEventMessage extends LIVMessageContent {
    private String eventType;

    public LIVEventMessage(String eventType) {
        this.msgType = "event";
        this.eventType = eventType;
    }
}
