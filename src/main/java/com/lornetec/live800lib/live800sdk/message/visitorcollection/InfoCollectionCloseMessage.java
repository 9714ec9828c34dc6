/*
 * Content of type "infoCollectionClose" with no other payload, sent when the visitor cancels the
 * information collection form.
 */
package com.lornetec.live800lib.live800sdk.message.visitorcollection;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * 访客取消信息收集
 */
public class InfoCollectionCloseMessage extends LIVMessageContent {
    public InfoCollectionCloseMessage() {
        this.msgType = "infoCollectionClose";
    }
}
