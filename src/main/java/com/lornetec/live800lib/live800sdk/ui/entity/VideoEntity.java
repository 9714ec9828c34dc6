/*
 * Immutable description of a picked video; isContentPath tells whether the path is a content URI
 * or a plain file path.
 */
package com.lornetec.live800lib.live800sdk.ui.entity;

/**
 * 选中的视频：路径（文件路径或 content:// 地址）、大小与时长
 */
public class VideoEntity {
    private final String videoPath;
    private final long size;
    private final long duration;

    public VideoEntity(String videoPath, long size, long duration) {
        this.videoPath = videoPath;
        this.size = size;
        this.duration = duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The prefix match is case-sensitive, and a null videoPath throws NullPointerException here.
     */
    public boolean isContentPath() {
        return videoPath.startsWith("content://");
    }
}
