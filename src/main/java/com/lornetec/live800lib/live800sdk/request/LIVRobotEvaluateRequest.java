/*
 * Robot answer evaluation request with the same four fields as LIVRobotEvaluateMessage. Each field
 * is filled through its own setter instead of being copied from an answer.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVRobotEvaluateRequest {
    private String other;
    private String robotChatDetailId;
    private int value;
    private String answerId;

    public void setOther(String other) {
        this.other = other;
    }

    public void setRobotChatDetailId(String robotChatDetailId) {
        this.robotChatDetailId = robotChatDetailId;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }
}
