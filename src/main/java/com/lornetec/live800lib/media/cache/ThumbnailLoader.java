/*
 * Produces and caches one video thumbnail image per remote url. getInstance keeps one loader per
 * url in a static map, and the loader's key (the md5 of the url) names the file "thumb-<key>" in
 * the cache directory. loadThumbnail checks the local video file and returns an existing non-empty
 * thumbnail directly. Otherwise it decodes a frame on a new thread and saves it to that path.
 * Callbacks therefore run either on the calling thread or on that worker thread.
 */
package com.lornetec.live800lib.media.cache;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lornetec.live800lib.util.DigestUtils;
import com.lornetec.live800lib.util.FileCache;
import com.lornetec.live800lib.util.FileUtils;
import com.lornetec.live800lib.util.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ThumbnailLoader {

    /**
     * Keyed by the raw url string; getInstance reads and writes it under the class lock.
     */
    public static final Map<String, ThumbnailLoader> instances = new HashMap<String, ThumbnailLoader>(2);

    /**
     * 按 url 生成唯一的 md5 文件名称
     */
    public String key;

    /**
     * Synchronized, so two threads asking for the same url receive the same loader rather than
     * two.
     */
    public static synchronized ThumbnailLoader getInstance(String remoteUrl) {
        if (TextUtils.isEmpty(remoteUrl)) {
            throw new IllegalArgumentException("video remote url is empty.");
        }

        ThumbnailLoader model = instances.get(remoteUrl);
        if (model == null) {
            model = new ThumbnailLoader(remoteUrl);
            instances.put(remoteUrl, model);
        }
        return model;
    }

    /**
     * Calling the constructor directly bypasses the instances map, but it yields the same key and
     * thumbnail path for the same url.
     */
    public ThumbnailLoader(String remoteUrl) {
        this.key = DigestUtils.md5(remoteUrl);
    }

    public String getThumbnailPath() {
        String name = "thumb-" + key;
        return new File(FileCache.getInstance().getCacheDir().getPath() + File.separator + name).getPath();
    }

    public void loadThumbnail(String videoPath, ThumbnailCallback callback) {
        if (callback == null) {
            callback = ThumbnailCallback.NO_OP;
        }

        final String path = videoPath;
        final ThumbnailCallback target = callback;

        // Validation failures are reported synchronously on the caller's thread.
        if (TextUtils.isEmpty(videoPath)) {
            callback.onError(new IllegalArgumentException("video local path is empty."));
            return;
        }

        File video = new File(videoPath);
        if (!video.exists() || video.isDirectory() || video.length() <= 0) {
            callback.onError(new IllegalArgumentException("video local file is not exist or directory or empty file."));
            return;
        }

        final String thumbPath = getThumbnailPath();

        File thumb = new File(thumbPath);
        // The cached thumbnail depends only on the url key, not on videoPath, so a different local
        // video for the same url gets the thumbnail already saved.
        if (thumb.exists() && thumb.isFile() && thumb.length() > 0) {
            callback.onThumbnail(thumb);
            return;
        }

        // 在子线程中截取视频的缩略图
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clears thumbPath before writing. It may hold an empty or non-file entry, because
                // the check above does not accept those.
                FileUtils.deleteFile(thumbPath);

                // MINI_KIND asks for a reduced-size frame; a null result means no frame could be
                // taken from the file.
                Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);

                if (thumbnail == null) {
                    target.onError(new RuntimeException("ThumbnailUtils.createVideoThumbnail() method return a null bitmap."));
                    return;
                }

                File file = ImageUtils.saveBitmapToFile(thumbnail, thumbPath);
                // A null file means saving failed; whatever was written at thumbPath is removed
                // before the error is reported.
                if (file == null) {
                    FileUtils.deleteFile(thumbPath);
                    target.onError(new RuntimeException("ImageUtils.saveBitmap() method executed failed."));
                    return;
                }

                target.onThumbnail(file);
            }
        }).start();

    }

    public interface ThumbnailCallback {

        ThumbnailCallback NO_OP = new ThumbnailCallback() {
            @Override
            public void onThumbnail(File file) {
            }

            @Override
            public void onError(Exception error) {
            }
        };

        void onThumbnail(File file);

        void onError(Exception error);
    }
}
