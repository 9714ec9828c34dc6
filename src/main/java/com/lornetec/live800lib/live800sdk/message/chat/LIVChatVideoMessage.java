/*
 * Video chat message built on the media message of type "video". It adds a local thumbnail path
 * and a duration, both fixed at construction, and a thumbnail media id that stays null until
 * setThumbMediaId is called.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import com.lornetec.live800lib.live800sdk.message.LIVChatMediaMessage;

/**
 * 视频消息：先上传缩略图，再上传视频
 */
public class LIVChatVideoMessage extends LIVChatMediaMessage {
    private String thumbnailPath;
    /**
     * Only the setter writes this field, so it is null until it is called.
     */
    private String thumbMediaId;
    private long duration;

    public LIVChatVideoMessage(String filePath, String thumbnailPath, long duration) {
        super("video", filePath);
        this.thumbnailPath = thumbnailPath;
        this.duration = duration;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getThumbMediaId() {
        return thumbMediaId;
    }

    public void setThumbMediaId(String thumbMediaId) {
        this.thumbMediaId = thumbMediaId;
    }

    public long getDuration() {
        return duration;
    }
}
