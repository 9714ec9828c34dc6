/*
 * Send listener that also reports upload progress for a media message.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.db.bean.Message;

public interface LIVSendMediaMessageListener extends LIVSendMessageListener {
    void onSendMessageProgress(Message message, int progress);
}
