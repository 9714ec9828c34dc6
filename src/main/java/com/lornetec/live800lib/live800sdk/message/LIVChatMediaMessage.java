/*
 * Media content that keeps a local file path, fixed at construction, and a media id that stays
 * null until setMediaId stores the uploaded file's id.
 */
package com.lornetec.live800lib.live800sdk.message;

/**
 * 多媒体消息：本地文件先上传，得到 mediaId 后再发送
 */
public abstract class LIVChatMediaMessage extends LIVMessageContent {
    private String filePath;
    private String mediaId;

    protected LIVChatMediaMessage(String msgType, String filePath) {
        this.msgType = msgType;
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
