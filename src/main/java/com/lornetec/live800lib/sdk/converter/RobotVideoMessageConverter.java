/*
 * Builds a DefaultRobotVideoMessage with item type 31 from a received LIVRobotVideoMessage,
 * copying the title, media ids, urls, duration and description. Shared robot fields come from
 * fillRobotFields, and then the evaluate status is set again from the packet through
 * Message.evaluationCode2EvaluateStatus.
 */
package com.lornetec.live800lib.sdk.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornetec.live800lib.core.AppContext;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultRobotVideoMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotVideoMessage;

import java.util.ArrayList;

/**
 * robot视频消息转换
 */
public class RobotVideoMessageConverter extends AbstractMessageConverter {

    @Nullable
    @Override
    public IMessage createMessage(@NonNull Message message) {

        LIVMessageContent messageContentPacket = message.getMessageContent();
        boolean isRobotVideoMessage = messageContentPacket instanceof LIVRobotVideoMessage;
        if (!isRobotVideoMessage) {
            // Null or non-video content throws IllegalArgumentException.
            throw new IllegalArgumentException("message content should be LIVRobotVideoMessage.");
        }

        LIVRobotVideoMessage videoMessage = (LIVRobotVideoMessage) messageContentPacket;
        boolean isSendMessage = (message.getDirection() == 1);// true：发送消息 false：接收消息
        // Sent messages (direction 1) are rejected, so only received videos convert.
        if (isSendMessage) {
            throw new RuntimeException("LIVRobotVideoMessage just support DIRECTION_VISITOR_TO_OPERATOR.");
        }

        DefaultRobotVideoMessage iMessage = new DefaultRobotVideoMessage();
        iMessage.setItemType(31);
        // Through convert, this status is replaced by getMessageStatus.
        iMessage.setMessageStatus(2);
        super.fillRobotFields(videoMessage, iMessage);

        iMessage.setTitle(videoMessage.getTitle());
        iMessage.setMediaId(videoMessage.getMediaId());
        iMessage.setVideoUrl(videoMessage.getVideoUrl());

        iMessage.setThumbMediaId(videoMessage.getThumbMediaId());
        iMessage.setThumbUrl(videoMessage.getThumbUrl());

        iMessage.setDuration(videoMessage.getDuration());
        iMessage.setDescription(videoMessage.getDescription());

        // This replaces the evaluate status that fillRobotFields set with its own 2/3/default
        // switch, so this mapping is the one that stands.
        iMessage.setEvaluateStatus(Message.evaluationCode2EvaluateStatus(videoMessage.getEvaluateStatus()));
        // Unlike the other robot converters, this sets the flag explicitly to false when the value
        // isn't "1".
        iMessage.setEvaluation("1".equals(videoMessage.getNeedEvaluate()));
        iMessage.setEvaluationCode(message.getRobotEvaluationCode());
        iMessage.setMsgOwnerName(AppContext.getInstance().robotName);
        ArrayList<String> relatedIssuesData = videoMessage.getRelatedQuestions();
        if (null != relatedIssuesData && relatedIssuesData.size() > 0) {
            iMessage.setRelatedIssuesData(relatedIssuesData);
        }

        String toOperatorTips = videoMessage.getToOperatorTips();
        if (! TextUtils.isEmpty(toOperatorTips)) {
            iMessage.setToOperatorTips(toOperatorTips);
        }
        return iMessage;
    }
}
