/*
 * Abstract base holding the fields that all robot replies share: the chat message, answer and
 * robot chat detail ids, the evaluation flag and status, the extra "other" data, the tip for
 * switching to an agent, and the related questions. Every field can only be read.
 * LIVRobotEvaluateMessage copies other, robotChatDetailId and answerId from an instance, and
 * LIVChatActivity reads the rest through the converted message.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

import java.util.ArrayList;

/**
 * 机器人回复的公共字段，字段名与服务端 JSON 一致
 */
public abstract class LIVRobotMessage extends LIVMessageContent {
    private String chatMsgId;
    private String answerId;
    private String robotChatDetailId;
    /** "1" 表示需要评价 */
    private String needEvaluate;
    private int evaluateStatus;
    private String other;
    private String toOperatorTips;
    private String relatedQuestionTips;
    private ArrayList<String> relatedQuestions;

    public String getChatMsgId() {
        return chatMsgId;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getRobotChatDetailId() {
        return robotChatDetailId;
    }

    public String getNeedEvaluate() {
        return needEvaluate;
    }

    /**
     * Calling equals on the literal "1" makes a null flag read as false instead of throwing. Any
     * other value, such as "true" or "01", is also false.
     */
    public boolean isNeedEvaluate() {
        return "1".equals(needEvaluate);
    }

    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    public String getOther() {
        return other;
    }

    public String getToOperatorTips() {
        return toOperatorTips;
    }

    public String getRelatedQuestionTips() {
        return relatedQuestionTips;
    }

    /**
     * Returns the stored list itself, not a copy, and returns null when the reply had no related
     * questions.
     */
    public ArrayList<String> getRelatedQuestions() {
        return relatedQuestions;
    }
}
