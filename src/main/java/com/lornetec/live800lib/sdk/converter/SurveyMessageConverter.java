/*
 * Wraps a LIVChatSurveyMessage in a DefaultSurveyMessage with item type 38. Sender, status and
 * time are left for convert's common fields.
 */
package com.lornetec.live800lib.sdk.converter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultSurveyMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSurveyMessage;

public class SurveyMessageConverter extends AbstractMessageConverter {
    @Nullable
    @Override
    public IMessage createMessage(@NonNull Message message) {
        LIVMessageContent messageContentPacket = message.getMessageContent();
        boolean isSurveyMessage = messageContentPacket instanceof LIVChatSurveyMessage;
        if (!isSurveyMessage) {
            // Null or non-survey content throws IllegalArgumentException.
            throw new IllegalArgumentException("message content should be LIVChatSystemMessage.");
        }

        LIVChatSurveyMessage surveyMessage = (LIVChatSurveyMessage) messageContentPacket;
        DefaultSurveyMessage iMessage = new DefaultSurveyMessage();
        iMessage.setSurvey(surveyMessage);
        // The item type is fixed and does not depend on direction.
        iMessage.setItemType(38);
        return iMessage;
    }
}
