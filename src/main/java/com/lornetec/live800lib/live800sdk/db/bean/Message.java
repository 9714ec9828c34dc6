/*
 * Envelope for one stored chat message: identity, direction, send and receive status and times,
 * sender details, a robot evaluation code, an event flag and the content object. MessageSQLModule
 * writes and reads these fields as columns of the message table, so the id is null until the first
 * save assigns the row id. The static helper turns the stored evaluation code into the display
 * enum.
 */
package com.lornetec.live800lib.live800sdk.db.bean;

import com.lornetec.live800lib.live800sdk.lib.imessage.message.IRobotMessage;
import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * 消息信封：内容加上方向、状态与时间，存于 SQLite
 */
public class Message {
    /**
     * Null means the message has no row yet; saveData inserts in that case and updates the
     * existing row otherwise.
     */
    private Long id;
    private String chatMsgId;
    /** 1 访客发出，2 收到，4 事件 */
    private int direction;
    private int sentStatus;
    private int receivedStatus;
    private long sendTime;
    private long receivedTime;
    /**
     * Boxed so a missing operator can be stored as SQL NULL and read back as null.
     */
    private Long operatorId;
    private String senderName;
    /**
     * Saved as evaluation_code and read back unchanged.
     */
    private int robotEvaluationCode;
    /**
     * Not among the columns MessageSQLModule writes, so it is lost on reload and reads back as 0.
     */
    private int progress;
    private boolean eventMsg;
    /**
     * Saved with its runtime class name so getMessages can rebuild the same subclass from the
     * JSON.
     */
    private LIVMessageContent messageContent;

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

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(int sentStatus) {
        this.sentStatus = sentStatus;
    }

    public int getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(int receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public Long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public int getRobotEvaluationCode() {
        return robotEvaluationCode;
    }

    public void setRobotEvaluationCode(int robotEvaluationCode) {
        this.robotEvaluationCode = robotEvaluationCode;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isEventMsg() {
        return eventMsg;
    }

    public void setEventMsg(boolean eventMsg) {
        this.eventMsg = eventMsg;
    }

    public LIVMessageContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(LIVMessageContent messageContent) {
        this.messageContent = messageContent;
    }

    /**
     * 评价码：2 已解决，3 未解决，其余为未评价
     */
    public static IRobotMessage.EvaluateStatus evaluationCode2EvaluateStatus(int code) {
        // Any code other than 2 or 3, including the default 0 of a field never set, gives DEFAULT;
        // e.g. 1 gives DEFAULT.
        switch (code) {
            case 2:
                return IRobotMessage.EvaluateStatus.RESOLVED;
            case 3:
                return IRobotMessage.EvaluateStatus.UNRESOLVED;
            default:
                return IRobotMessage.EvaluateStatus.DEFAULT;
        }
    }
}
