/*
 * Subclass constructors assign msgType; left unset, it is null.
 */
package com.lornetec.live800lib.live800sdk.message;

/**
 * 所有消息内容的基类，msgType 为服务端的消息类型
 */
public abstract class LIVMessageContent {
    protected String msgType;

    public String getMsgType() {
        return msgType;
    }
}
