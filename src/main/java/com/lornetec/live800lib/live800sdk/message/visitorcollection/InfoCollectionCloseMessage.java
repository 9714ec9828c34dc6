package com.lornetec.live800lib.live800sdk.message.visitorcollection;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * 访客信息收集关闭
 */
public class InfoCollectionCloseMessage extends LIVMessageContent {
}
