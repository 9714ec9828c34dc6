/*
 * Plain holder with public, mutable fields and no logic; each field starts at zero or null.
 */
package com.lornetec.live800lib.live800sdk.ui.entity;

/**
 * 压缩结果：目标尺寸、时长、视频与缩略图路径
 */
public class VideoCompressData {
    public int with;
    public int height;
    public long duration;
    public String path;
    public String thumbnailPath;
}
