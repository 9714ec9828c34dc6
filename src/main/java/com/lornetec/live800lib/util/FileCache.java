/*
 * Keeps one shared cache root folder and hands out paths inside it for new files, images and
 * thumbnails. getInstance sets up the root on its first call and stores the root path under key 1
 * of pathCache. Every path method reads that entry, so the root must be set up through getInstance
 * or initDir before any of them runs.
 */
package com.lornetec.live800lib.util;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 文件缓存
 */
public class FileCache {
    public static final FileCache instance = new FileCache();
    public SparseArray<String> pathCache = new SparseArray<>();

    public static FileCache getInstance() {
        instance.initDir();
        return instance;
    }

    /**
     * 获取跟目录下新的文件地址
     */
    public String newFilePath(String postfixName) {
        String name = UUID.randomUUID().toString() + postfixName;
        return getDir() + File.separator + name;
    }

    /**
     * 获取文件夹
     */
    public File getDir() {
        // Before initDir has stored key 1, this passes null to the File constructor, which throws
        // NullPointerException.
        return new File(pathCache.get(1));
    }

    /**
     * 获取thumb的地址
     */
    public String getThumbPath(String fileSourcePath) {
        if (TextUtils.isEmpty(fileSourcePath))
            return null;
        File file = new File(fileSourcePath);
        if (file.exists() && !file.isDirectory()) {
            String fileFullName = file.getName();
            int dotPosition = fileFullName.lastIndexOf('.');
            String fileName = dotPosition >= 0 ? fileFullName.substring(0, dotPosition) : fileFullName;
            // Only the text after the last dot is dropped: "archive.tar.gz" gives
            // "thumb-archive.tar.png"; missing files and directories give null.
            String thumbPath = "thumb-" + fileName + ".png";
            return new File(getCacheDir().getPath() + File.separator + thumbPath).getPath();
        }
        return null;
    }

    /**
     * 获取文件缓存路径
     */
    public File getCacheDir() {
        // The file_cache subfolder is only named here, not created.
        return new File(getDir(), "file_cache");
    }

    /**
     * 获取根目录下新的图片地址
     */
    public String newImagePath() {
        return getDir() + File.separator + UUID.randomUUID().toString() + ".jpg";
    }

    /**
     * 获取文件缓存路径
     */
    public String getCachePath() {
        return getCacheDir().getPath();
    }

    /**
     * 初始化缓存目录.
     */
    public final void initDir() {
        // 检查是否初始化
        if (pathCache.get(1) != null) {
            return;
        }

        // 组装缓存目录路径
        String cacheRootPath = FileUtils.getStorageDir("fileCache").getPath() + File.separator + "live800Cache";
        // An IOException is rethrown unchecked, so getInstance fails instead of returning a cache
        // with no root.
        try {
            File cacheRoot = FileUtils.createDirectory(cacheRootPath);
            pathCache.put(1, cacheRoot.getPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
