package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * 发给人工客服的消息
 */
public abstract class LIVChatMessage extends LIVMessageContent {
}
