package com.lornetec.live800lib.live800sdk.message.chat;

/**
 * 会话状态消息，只发送不保存
 */
public class LIVChatStatusMessage extends LIVChatMessage {
}
