/*
 * Satisfaction survey message whose bubble text is the survey's content; setSurvey must run before
 * getText, or it throws on null.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import com.lornetec.live800lib.live800sdk.message.chat.LIVChatSurveyMessage;

/**
 * 满意度评价（38）
 */
public class DefaultSurveyMessage extends IMessage {
    private LIVChatSurveyMessage survey;

    public void setSurvey(LIVChatSurveyMessage survey) {
        this.survey = survey;
    }

    @Override
    public CharSequence getText() {
        return survey.getContent();
    }
}
