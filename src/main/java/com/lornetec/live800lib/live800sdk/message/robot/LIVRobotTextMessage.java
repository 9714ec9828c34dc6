/*
 * Robot text message used in both directions. Built from the visitor's question, it starts with
 * uploadText and content equal; as a robot answer, the answer text is held in content. It also
 * carries a click limit, a click count, a focus-question flag and routing info, and only the limit
 * and the content have setters.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

/**
 * 机器人文本：访客的提问（uploadText）或机器人的回答（content）
 */
public class LIVRobotTextMessage extends LIVRobotMessage {
    private String content;
    private String uploadText;
    /**
     * -1 means no click limit has been set; setLimitClick replaces it.
     */
    private int limitClick = -1;
    private int clickedCount;
    private boolean focusQuestion;
    private RoutingInfo routingInfoBean;

    public LIVRobotTextMessage(String uploadText) {
        this.msgType = "robotText";
        this.uploadText = uploadText;
        // content starts equal to the question. setContent later changes only content, so
        // uploadText keeps the original question text.
        this.content = uploadText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUploadText() {
        return uploadText;
    }

    public int getLimitClick() {
        return limitClick;
    }

    public void setLimitClick(int limitClick) {
        this.limitClick = limitClick;
    }

    public int getClickedCount() {
        return clickedCount;
    }

    public boolean isFocusQuestion() {
        return focusQuestion;
    }

    public RoutingInfo getRoutingInfoBean() {
        return routingInfoBean;
    }
}
