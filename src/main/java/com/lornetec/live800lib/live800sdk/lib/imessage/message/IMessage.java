/*
 * Display model for one message on the conversation page. Subclasses supply getText, the bubble
 * text, and set itemType, which decides the layout; the other fields are plain properties that
 * default to null, 0 or false. Text, image-text, product, survey and robot video messages extend
 * it.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

import java.util.ArrayList;

/**
 * 会话页面展示的一条消息：itemType 决定样式，其余为展示所需的字段
 */
public abstract class IMessage {
    /**
     * Boxed, so null means no id has been set.
     */
    private Long id;
    private String chatMsgId;
    /**
     * Set by the constructors of DefaultTextMessage1 and IImageMessage; the subclasses note codes
     * such as 21 and 22 for text and 12 for a single image-text item.
     */
    private int itemType;
    private int messageStatus;
    private long createTime;
    private Long operatorId;
    private String msgOwnerName;
    private boolean evaluation;
    private int evaluationCode;
    /**
     * Null until set; DefaultRobotVideoMessage.setRelatedQuestions also writes here.
     */
    private ArrayList<String> relatedIssuesData;
    private String toOperatorTips;
    private String relatedQuestionTips;
    private RoutingInfo routingInfo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChatMsgId() {
        return chatMsgId;
    }

    public void setChatMsgId(String chatMsgId) {
        this.chatMsgId = chatMsgId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public String getMsgOwnerName() {
        return msgOwnerName;
    }

    public void setMsgOwnerName(String msgOwnerName) {
        this.msgOwnerName = msgOwnerName;
    }

    public boolean isEvaluation() {
        return evaluation;
    }

    public void setEvaluation(boolean evaluation) {
        this.evaluation = evaluation;
    }

    public int getEvaluationCode() {
        return evaluationCode;
    }

    public void setEvaluationCode(int evaluationCode) {
        this.evaluationCode = evaluationCode;
    }

    public ArrayList<String> getRelatedIssuesData() {
        return relatedIssuesData;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show in this message.
     */
    public void setRelatedIssuesData(ArrayList<String> relatedIssuesData) {
        this.relatedIssuesData = relatedIssuesData;
    }

    public String getToOperatorTips() {
        return toOperatorTips;
    }

    public void setToOperatorTips(String toOperatorTips) {
        this.toOperatorTips = toOperatorTips;
    }

    public String getRelatedQuestionTips() {
        return relatedQuestionTips;
    }

    public void setRelatedQuestionTips(String relatedQuestionTips) {
        this.relatedQuestionTips = relatedQuestionTips;
    }

    public void setRoutingInfo(RoutingInfo routingInfo) {
        this.routingInfo = routingInfo;
    }

    /**
     * 气泡里显示的文字
     */
    public abstract CharSequence getText();
}
