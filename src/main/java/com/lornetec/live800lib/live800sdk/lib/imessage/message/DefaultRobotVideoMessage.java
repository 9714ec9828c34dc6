/*
 * Robot reply carrying a video: it takes the robot fields from IRobotMessage and adds title, media
 * ids, video and thumbnail URLs, duration and description. Its bubble text is the title. The chat
 * id, operator tips and related-question tips required by IRobotMessage are met by IMessage's
 * setters of the same signatures, and the related questions are stored in IMessage's
 * related-issues list.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import java.util.ArrayList;

/**
 * 机器人视频回复（31）
 */
public class DefaultRobotVideoMessage extends IMessage implements IRobotMessage {
    private String answerId;
    private String robotChatDetailId;
    private boolean needEvaluate;
    /**
     * Null until set; Message.evaluationCode2EvaluateStatus can supply it from a stored evaluation
     * code.
     */
    private EvaluateStatus evaluateStatus;
    private String other;
    private boolean showOperatorView;
    private String title;
    private String mediaId;
    private String videoUrl;
    private String thumbMediaId;
    private String thumbUrl;
    private int duration;
    private String description;

    @Override
    public CharSequence getText() {
        // Null until setTitle runs.
        return title;
    }

    @Override
    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    @Override
    public void setRobotChatDetailId(String robotChatDetailId) {
        this.robotChatDetailId = robotChatDetailId;
    }

    @Override
    public void setNeedEvaluate(boolean needEvaluate) {
        this.needEvaluate = needEvaluate;
    }

    @Override
    public void setEvaluateStatus(EvaluateStatus evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    @Override
    public void setOther(String other) {
        this.other = other;
    }

    @Override
    public void setShowOperatorView(boolean showOperatorView) {
        this.showOperatorView = showOperatorView;
    }

    @Override
    public void setRelatedQuestions(ArrayList<String> relatedQuestions) {
        // Shares storage with IMessage, so getRelatedIssuesData returns this same list.
        setRelatedIssuesData(relatedQuestions);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setThumbMediaId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
