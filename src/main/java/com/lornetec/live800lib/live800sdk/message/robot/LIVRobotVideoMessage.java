/*
 * Robot video answer carrying a title, a description, an int duration, and the media id and URL of
 * both the video and its thumbnail. Every field can only be read; there are no setters or
 * constructor arguments.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

/**
 * 机器人视频回复
 */
public class LIVRobotVideoMessage extends LIVRobotMessage {
    private String title;
    private String mediaId;
    private String videoUrl;
    private String thumbMediaId;
    private String thumbUrl;
    private int duration;
    private String description;

    public String getTitle() {
        return title;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getThumbMediaId() {
        return thumbMediaId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }
}
