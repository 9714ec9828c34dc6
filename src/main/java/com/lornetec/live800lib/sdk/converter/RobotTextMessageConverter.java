/*
 * Converts a robot text message in either direction into a DefaultTextMessage1. The content goes
 * through RTL line wrapping, image-tag splitting and placeholder replacement before ChatManager
 * turns it into a SpannableString. Direction 1 gives item type 21 with the visitor's name. Any
 * other direction gives item type 22 with the robot name, plus the evaluation, related questions,
 * operator tips and focus-question fields. Both directions then get link clickability, routing
 * info and related-question tips.
 */
package com.lornetec.live800lib.sdk.converter;

import android.text.SpannableString;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.core.AppContext;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;
import com.lornetec.live800lib.sdk.chat.ChatManager;
import com.lornetec.live800lib.util.RtlUtils;

import java.util.ArrayList;

public class RobotTextMessageConverter extends AbstractMessageConverter {
    @Override
    public IMessage createMessage(@NonNull Message message) {
        LIVMessageContent messageContentPacket = message.getMessageContent();
        boolean isRobotMessage = messageContentPacket instanceof LIVRobotTextMessage;
        // Non-robot-text or null content throws IllegalArgumentException.
        if (!isRobotMessage) {
            throw new IllegalArgumentException("message content should be LIVRobotTextMessage.");
        }

        LIVRobotTextMessage robotTextMessage = (LIVRobotTextMessage)messageContentPacket;
        // Tags are split after RTL wrapping and before the placeholders are expanded. The <a>
        // links that replacePlaceholders inserts are not img tags, so splitImageTags would leave
        // them alone either way.
        String rtlProcessedContent = RtlUtils.wrapLinesForRtl(robotTextMessage.getContent());
        String content = splitImageTags(rtlProcessedContent);
        content = replacePlaceholders(content);
        SpannableString spannableString = ChatManager.getInstance().toSpannable(content);
        boolean isOperatorMessage = (message.getDirection() == 1);
        // Visitor info is refreshed here, before its user name is read for the owner name at the
        // end of this method.
        com.lornetec.live800lib.sdk.state.ResourceCheck.getVisitorInfo().refresh();
        DefaultTextMessage1 textMessage;
        if (isOperatorMessage) {
            // 游客发送给机器人的消息
            textMessage = new DefaultTextMessage1(spannableString, 21);
        } else {
            // 机器人给游客发送的消息
            DefaultTextMessage1 recTextMessage = new DefaultTextMessage1(spannableString, 22);

            boolean isFocusQuestion = robotTextMessage.isFocusQuestion();
            recTextMessage.setFocusQuestion(isFocusQuestion);

            // Evaluation is enabled only for the exact string "1".
            boolean isNeedEvaluate = "1".equals(robotTextMessage.getNeedEvaluate());
            if (isNeedEvaluate) {
                recTextMessage.setEvaluation(true);
            }
            ArrayList<String> relatedIssuesData = robotTextMessage.getRelatedQuestions();
            if (null != relatedIssuesData && relatedIssuesData.size() > 0) {
                recTextMessage.setRelatedIssuesData(relatedIssuesData);
            }

            String toOperatorTips = robotTextMessage.getToOperatorTips();
            if (! TextUtils.isEmpty(toOperatorTips)) {
                recTextMessage.setToOperatorTips(toOperatorTips);
            }
            recTextMessage.setEvaluationCode(message.getRobotEvaluationCode());

            textMessage = recTextMessage;
        }
        // A negative limitClick means unlimited clicks. Otherwise links stay clickable while
        // clickedCount is below the limit. For example, limit 3 with 3 clicks gives false, and
        // limit 0 is never clickable.
        boolean canBeClick = robotTextMessage.getLimitClick() < 0 ? true : robotTextMessage.getClickedCount() < robotTextMessage.getLimitClick();
        textMessage.setALabelClickable(canBeClick);

        RoutingInfo routingInfo = robotTextMessage.getRoutingInfoBean();
        if (null != routingInfo) {
            textMessage.setRoutingInfo(routingInfo);
        }
        textMessage.setChat(false);
        textMessage.setRelatedQuestionTips(robotTextMessage.getRelatedQuestionTips());
        textMessage.setMsgOwnerName(isOperatorMessage ? com.lornetec.live800lib.sdk.state.ResourceCheck.getVisitorInfo().getUserName() : AppContext.getInstance().robotName);
        return textMessage;
    }


}
