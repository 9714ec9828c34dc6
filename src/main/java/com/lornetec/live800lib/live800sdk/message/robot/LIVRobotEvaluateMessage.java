/*
 * Visitor's verdict on one robot answer. The constructor copies the answer's other,
 * robotChatDetailId and answerId so that the evaluation points back to that answer, and it stores
 * the verdict value beside them.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * 访客对机器人回答的评价：value 2 已解决，3 未解决
 */
public class LIVRobotEvaluateMessage extends LIVMessageContent {
    private String other;
    private String robotChatDetailId;
    private int value;
    private String answerId;

    /**
     * answer must be non-null because its getters are called at once. LIVChatActivity passes 2 or
     * 3 as value and, once the send succeeds, saves that value as the evaluated message's
     * evaluation code.
     */
    public LIVRobotEvaluateMessage(LIVRobotMessage answer, int value) {
        this.other = answer.getOther();
        this.robotChatDetailId = answer.getRobotChatDetailId();
        this.answerId = answer.getAnswerId();
        this.value = value;
    }

    public String getOther() {
        return other;
    }

    public String getRobotChatDetailId() {
        return robotChatDetailId;
    }

    public int getValue() {
        return value;
    }

    public String getAnswerId() {
        return answerId;
    }
}
