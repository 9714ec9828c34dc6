package com.lornetec.live800lib.live800sdk.message.visitorcollection;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * 访客信息收集
 */
public class InfoCollectionMessage extends LIVMessageContent {
}
