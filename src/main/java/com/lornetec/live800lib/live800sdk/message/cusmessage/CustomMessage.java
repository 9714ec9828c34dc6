package com.lornetec.live800lib.live800sdk.message.cusmessage;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * 宿主自定义的消息
 */
public class CustomMessage extends LIVMessageContent {
}
