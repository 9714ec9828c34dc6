/*
 * Turns a stored Message into the IMessage that the chat list displays. convert passes the message
 * to the subclass's createMessage and, only when that returns an object, fills the shared fields
 * through fillCommonFields. That means anything a subclass sets for id, chat message id, status,
 * create time or operator id is overwritten afterwards. The remaining helpers are for subclasses
 * to call from createMessage: text cleanup (splitImageTags, then replacePlaceholders) and copying
 * robot packet fields (fillRobotFields). The text helpers read global state from ResourceCheck:
 * the app context and the visitor info.
 */
package com.lornetec.live800lib.sdk.converter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IRobotMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotMessage;
import com.lornetec.live800lib.sdk.state.ResourceCheck;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 所有pojo转换器都要继承它
 */
public abstract class AbstractMessageConverter {

    /**
     * 匹配消息中嵌入的<img _src HTML 标签的正则。
     * 用于图片标签拆分工具方法 splitImageTags()。
     */
    public final Pattern imgTagPattern = Pattern.compile("<img _src=\"(.*?)\"(.*?)/>");

    /**
     * 设计要点：各个具体类专注于创建特定类型的 IMessage消息对象，通用字段设值统一享有
     * @param message POJO信封
     * @return IMessage 消息体
     */
    @Nullable
    public IMessage convert(Message message) {
        // A null message fails fast, so createMessage can assume a non-null argument.
        if (null == message) {
            throw new IllegalArgumentException("message content should be LIVChatImageMessage.");
        }
        IMessage iMessage = createMessage(message);
        // A null result, as from NullMessageConverter or an empty robot news list, skips the
        // common fields, and convert returns null.
        if (null != iMessage) {
            fillCommonFields(message, iMessage);
        }
        return iMessage;
    }

    /**
     * 共通字段设值
     * @param message POJO信封
     * @param iMessage 消息体
     * @return IMessage
     */
    public IMessage fillCommonFields(Message message, IMessage iMessage) {
        if (null == message) {
            throw new IllegalArgumentException("message is null.");
        }
        if (null == iMessage) {
            throw new IllegalArgumentException("iMessage is null.");
        }

        Long id = message.getId();
        // Only a positive id is copied, so a null or 0 id leaves whatever id the new IMessage
        // already has.
        if (null != id && id > 0) {
            iMessage.setId(id);
        }
        iMessage.setChatMsgId(message.getChatMsgId());
        iMessage.setMessageStatus(getMessageStatus(message));
        // Direction 1 counts as sent, so the send time is used; any other direction uses the
        // received time.
        boolean isSendMessage = (message.getDirection() == 1);
        long time = isSendMessage ? message.getSendTime() : message.getReceivedTime();
        iMessage.setCreateTime(time);
        iMessage.setOperatorId(message.getOperatorId());
        // If the chosen time is zero or negative, for example a sent message with sendTime 0, the
        // create time becomes the current time.
        if (iMessage.getCreateTime() <= 0) {
            iMessage.setCreateTime(System.currentTimeMillis());
        }
        // sender infos should be filled in each related converters.
        return iMessage;
    }

    /**
     * 在文本中嵌入的非表情<img 标签前后插入换行，使其独立成段。
     * 表情图片标签保持原样。
     * @param text 原文
     * @return 拆分后的结果
     */
    public String splitImageTags(String text) {

        if (TextUtils.isEmpty(text)) {
            return text;
        }

        // Builds the result piece by piece: the text before each match, an optional newline, the
        // tag itself, and an optional newline. For example, hi<img _src="a.png"/>yo becomes hi, a
        // newline, the tag, a newline, then yo.
        Matcher matcher = imgTagPattern.matcher(text);

        // 寻查原先所有文本标签里面的图片标签，匹配检查,得到拆分后的新文本
        StringBuilder buffer = new StringBuilder();

        int matchStartIndex = 0;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Tags whose src contains "/emotion/" are left inline with no newlines, so emoticons
            // stay inside the sentence.
            boolean isEmotionPath = matcher.group(1) != null
                    && matcher.group(1).contains("/emotion/");
            buffer.append(text, matchStartIndex, start);
            // No newline goes before a tag at index 0 or after a tag that ends the text, so the
            // result never gains a leading or trailing blank line. Newlines that already sit next
            // to the tag are not checked.
            if (!isEmotionPath && start > 0) {
                buffer.append('\n');
            }
            buffer.append(matcher.group());
            if (!isEmotionPath && end < text.length()) {
                buffer.append('\n');
            }

            matchStartIndex = end;
        }
        // Appends the text after the last match. With no match at all, the result equals the
        // input.
        buffer.append(text, matchStartIndex, text.length());

        return buffer.toString();
    }

    /**
     * 填充机器人相关字段
     * @param packet 信件
     * @param robotMessage 聊天消息
     */
    public void fillRobotFields(LIVRobotMessage packet, IRobotMessage robotMessage) {
        // Quietly does nothing when either argument is null.
        if (null == packet || null == robotMessage) {
            return;
        }
        // When this runs inside createMessage, convert later resets the chat message id from the
        // Message through fillCommonFields.
        robotMessage.setChatMsgId(packet.getChatMsgId());
        robotMessage.setAnswerId(packet.getAnswerId());
        robotMessage.setRobotChatDetailId(packet.getRobotChatDetailId());
        robotMessage.setNeedEvaluate(packet.isNeedEvaluate());

        // Evaluate status 2 maps to RESOLVED and 3 to UNRESOLVED. Every other value, including 0,
        // maps to DEFAULT.
        switch (packet.getEvaluateStatus()) {
            case 2:
                robotMessage.setEvaluateStatus(IRobotMessage.EvaluateStatus.RESOLVED);
                break;
            case 3:
                robotMessage.setEvaluateStatus(IRobotMessage.EvaluateStatus.UNRESOLVED);
                break;
            default:
                robotMessage.setEvaluateStatus(IRobotMessage.EvaluateStatus.DEFAULT);
                break;
        }
        robotMessage.setOther(packet.getOther());
        robotMessage.setToOperatorTips(packet.getToOperatorTips());
        // The operator view is shown only when the tips text is non-empty.
        robotMessage.setShowOperatorView(!TextUtils.isEmpty(packet.getToOperatorTips()));
        robotMessage.setRelatedQuestionTips(packet.getRelatedQuestionTips());
        robotMessage.setRelatedQuestions(packet.getRelatedQuestions());
    }

    /**
     * 定制方法，子类专注于自己的创建
     * @param message POJO信封
     * @return iMessage
     */
    @Nullable
    public abstract IMessage createMessage(@NonNull Message message);



    public String replacePlaceholders(String content) {
        // Staff links are replaced before the user name. A user name that happens to contain
        // #staffService# is therefore inserted literally and not turned into a link.
        String temp = replaceStaffServiceLinks(content);
        return replaceUserName(temp);
    }


    /**
     * 获取消息的状态
     * @param message 消息
     * @return 消息的状态码
     */
    public int getMessageStatus(Message message) {
        if (null == message) {
            throw new IllegalArgumentException("message is null.");
        }
        // Sent messages keep sentStatus 5, 6 or 7 and map every other value to 4. Received
        // messages keep receivedStatus 1, 2 or 3 and map every other value to 0. For example, a
        // sent message with sentStatus 2 yields 4.
        boolean isSendMessage = message.getDirection() == 1;
        int messageStatus;
        if (isSendMessage) {
            int sentStatus = message.getSentStatus();
            switch (sentStatus) {
                case 5:
                    messageStatus = 5;
                    break;
                case 6:
                    messageStatus = 6;
                    break;
                case 7:
                    messageStatus = 7;
                    break;
                default:
                    // 状态 4 及其他发送状态
                    messageStatus = 4;
                    break;
            }
        } else {
            int receivedStatus = message.getReceivedStatus();
            switch (receivedStatus) {
                case 1:
                    messageStatus = 1;
                    break;
                case 2:
                    messageStatus = 2;
                    break;
                case 3:
                    messageStatus = 3;
                    break;
                default:
                    // 状态 0 及其他接收状态
                    messageStatus = 0;
                    break;
            }
        }
        return messageStatus;
    }


    public String replaceStaffServiceLinks(String content) {
        String newContent = content.replaceAll("#staffService#", "<a href=\"customer://bizmsgmenu?msgmenucontent=test\">" + ResourceCheck.getInstance().getContext().getResources().getString(com.lornetec.live800sdk.ResourceIds.StringResourceIds.talkToAgent) + "</a>");
        newContent = newContent.replaceAll("#staffService_zh#" , "<a href=\"customer://bizmsgmenu?msgmenucontent=test\">人工客服</a>");
        newContent = newContent.replaceAll("#staffService_en#", "<a href=\"customer://bizmsgmenu?msgmenucontent=test\">talk to agent</a>");
        return newContent;
    }

    public String replaceUserName(String content) {
        // The user name is inserted literally, and a missing user name inserts nothing.
        String userName = ResourceCheck.getVisitorInfo().getUserName();
        return content.replace("#userName#" , userName == null ? "" : userName);
    }


}
