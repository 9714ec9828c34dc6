/*
 * Builds the display message for a robot news reply, whose content must be a
 * LIVTextAndImageMessage received from the other side. A single news item becomes a
 * DefaultImageAndTextMessage1 with item type 12. Several items become a
 * DefaultMoreImageAndTextMessage1 with item type 13, where the first item is the header and the
 * rest form a list. Both branches copy the routing info, evaluation flag, related questions,
 * operator tips and evaluation code, and set the robot name as owner. Through convert, the
 * operator id and message status set here are replaced by fillCommonFields.
 */
package com.lornetec.live800lib.sdk.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.core.AppContext;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.data.ImageAndTextBean;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultImageAndTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.DefaultMoreImageAndTextMessage1;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IImageMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.message.robot.LIVTextAndImageMessage;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ai机器人的图文混排
 */
public class RobotNewsMessageConverter extends AbstractMessageConverter {
    @Override
    public IMessage createMessage(@NonNull Message message) {
        LIVMessageContent messageContentPacket = message.getMessageContent();
        boolean isRobotTextAndImageMessage = messageContentPacket instanceof LIVTextAndImageMessage;

        if (!isRobotTextAndImageMessage) {
            // Null content also fails the instanceof check and throws.
            throw new IllegalArgumentException("message content should be LIVRobotTextAndImageMessage.");
        }

        LIVTextAndImageMessage textImageMessage = (LIVTextAndImageMessage) messageContentPacket;
        boolean isSendMessage = (message.getDirection() == 1);// true：发送消息 false：接收消息
        // Direction 1 (sent) is rejected with a RuntimeException, so only received news can be
        // converted.
        if (isSendMessage) {
            throw new RuntimeException("RobotTextAndImageMessage just support DIRECTION_VISITOR_TO_OPERATOR.");
        }
        final List<LIVTextAndImageMessage.NewsBean> newsList = textImageMessage.getNews();
        // An empty or null news list returns null, and convert then returns null without filling
        // common fields.
        if (null == newsList || newsList.size() == 0) {
            return null;
        }
        IImageMessage robotMessage;
        Long operatorId = message.getOperatorId();
        // The partner flag passed to both message types is the inverse of the packet's
        // isRobotMessage.
        boolean isPartnerAvailable = !textImageMessage.isRobotMessage();
        if (newsList.size() == 1) {
            DefaultImageAndTextMessage1 imageAndTextMessage = new DefaultImageAndTextMessage1(
                    12,
                    newsList.get(0).getUrl(),
                    newsList.get(0).getPicUrl(),
                    newsList.get(0).getTitle(),
                    isPartnerAvailable);

            robotMessage = imageAndTextMessage;
            robotMessage.setOperatorId(operatorId);
            // Status 2 here, and status 1 in the multi-item branch, only last when createMessage
            // is called directly. convert overwrites them with getMessageStatus.
            robotMessage.setMessageStatus(2);

            RoutingInfo routingInfo = textImageMessage.getRoutingInfoBean();
            if (null != routingInfo) {
                imageAndTextMessage.setRoutingInfo(routingInfo);
            }

            // The evaluation flag is turned on only for the exact string "1"; otherwise the
            // message keeps its default.
            boolean isNeedEvaluate = "1".equals(textImageMessage.getNeedEvaluate());
            if (isNeedEvaluate) {
                imageAndTextMessage.setEvaluation(true);
            }

            ArrayList<String> relatedIssuesData = textImageMessage.getRelatedQuestions();
            // Related questions are copied only when the list is non-empty, so an empty list
            // leaves the message's default untouched.
            if (null != relatedIssuesData && relatedIssuesData.size() > 0) {
                imageAndTextMessage.setRelatedIssuesData(relatedIssuesData);
            }

            String toOperatorTips = textImageMessage.getToOperatorTips();
            if (! TextUtils.isEmpty(toOperatorTips)) {
                imageAndTextMessage.setToOperatorTips(toOperatorTips);
            }

            // 第一张图片的连接应该与文字用同一连接
            imageAndTextMessage.setTagUrl(newsList.get(0).getUrl());
            imageAndTextMessage.setEvaluationCode(message.getRobotEvaluationCode());
            imageAndTextMessage.setRelatedQuestionTips(textImageMessage.getRelatedQuestionTips());
        } else {
            ArrayList<ImageAndTextBean> restNewsList = new ArrayList<>();
            ImageAndTextBean item;
            LIVTextAndImageMessage.NewsBean commonNewsItem;
            // Starts at index 1 because item 0 becomes the header. For example, three news items
            // give a header plus a list of two beans.
            for (int index = 1; index < newsList.size(); index++) {
                commonNewsItem = newsList.get(index);
                // ImageAndTextBean takes the picture url first, then the link, then the title,
                // which is a different order from the message constructors above.
                item = new ImageAndTextBean(commonNewsItem.getPicUrl(), commonNewsItem.getUrl(), commonNewsItem.getTitle());
                restNewsList.add(item);
            }

            DefaultMoreImageAndTextMessage1 moreImageAndTextMessage = new DefaultMoreImageAndTextMessage1(
                    13,
                    newsList.get(0).getUrl(),
                    newsList.get(0).getPicUrl(),
                    newsList.get(0).getTitle(),
                    restNewsList,
                    isPartnerAvailable);

            robotMessage = moreImageAndTextMessage;
            robotMessage.setOperatorId(operatorId);
            robotMessage.setMessageStatus(1);

            String needEvaluate = textImageMessage.getNeedEvaluate();
            RoutingInfo routingInfo = textImageMessage.getRoutingInfoBean();
            if (null != routingInfo) {
                moreImageAndTextMessage.setRoutingInfo(routingInfo);
            }
            boolean isNeedEvaluate = "1".equals(needEvaluate);
            if (isNeedEvaluate) {
                moreImageAndTextMessage.setEvaluation(true);
            }

            ArrayList<String> relatedIssuesData = textImageMessage.getRelatedQuestions();
            if (null != relatedIssuesData && relatedIssuesData.size() > 0) {
                moreImageAndTextMessage.setRelatedIssuesData(relatedIssuesData);
            }

            String toOperatorTips = textImageMessage.getToOperatorTips();
            if (! TextUtils.isEmpty(toOperatorTips)) {
                moreImageAndTextMessage.setToOperatorTips(toOperatorTips);
            }

            moreImageAndTextMessage.setEvaluationCode(message.getRobotEvaluationCode());
            moreImageAndTextMessage.setRelatedQuestionTips(textImageMessage.getRelatedQuestionTips());
        }
        // Both branches show the robot name from AppContext as the sender.
        String name = AppContext.getInstance().robotName;
        robotMessage.setMsgOwnerName(name);
        return robotMessage;
    }
}
