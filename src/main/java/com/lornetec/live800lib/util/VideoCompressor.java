/*
 * Prepares local videos for sending. compressVideo reads the video's metadata and picks a target
 * size near 720p with a bitrate budget. It then reuses or copies the original, or compresses it
 * with SiliCompressor, and finally saves a thumbnail, reporting progress from 0 to 1 through
 * CompressCallback. The copying and compressing run on the calling thread, while a helper thread
 * posts estimated progress. progress is shared by both threads; updateProgress guards it with LOCK
 * and ignores values once it reaches 1. importVideo copies a file into the Live800 directory and
 * runs a media scan before reporting the new path.
 */
package com.lornetec.live800lib.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lornetec.live800lib.live800sdk.ui.entity.VideoCompressData;
import com.lornetec.live800lib.live800sdk.ui.entity.VideoEntity;
import com.lornetec.live800lib.live800sdk.util.LogSDK;
import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.third.silicompressor.SiliCompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoCompressor {

    /**
     * Static, so updates from every VideoCompressor instance serialize on the same lock.
     */
    public static final Object LOCK = new Object();

    /**
     * Fraction from 0 to 1. It is not reset, so once an instance reaches 1, its later
     * updateProgress calls change nothing.
     */
    public float progress = 0;

    public MediaScannerConnection scanner;

    public PathCallback callback;

    //读取视频文件的信息
    public static VideoMetadata readMetadata(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return null;
        }
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(ResourceCheck.getInstance().getContext(), Uri.parse(videoPath));
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String bitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            VideoMetadata metadata = new VideoMetadata();
            metadata.width = TextUtils.isEmpty(width) ? 240 : Integer.parseInt(width);
            metadata.height = TextUtils.isEmpty(height) ? 320 : Integer.parseInt(height);
            metadata.rotation = TextUtils.isEmpty(rotation) ? 0 : Integer.parseInt(rotation);
            metadata.bitrate = TextUtils.isEmpty(bitrate) ? 0 : Integer.parseInt(bitrate);
            metadata.duration = TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
            metadata.mimeType = mimeType;
            return metadata;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Values as read from MediaMetadataRetriever: bitrate in bits per second, duration in
     * milliseconds.
     */
    public static class VideoMetadata {
        public int width;
        public int height;
        public int rotation;
        public int bitrate;
        public long duration;
        public String mimeType;
    }

    // 视频文件缓存路径
    public final File getCacheDir() {
        // Destination directory for importVideo.
        return FileUtils.getDir("Live800");
    }

    /**
     * The first check skips taking the lock once the work is done. The second check inside the
     * lock stops a racing thread from writing after another thread has set 1. The callback runs
     * while LOCK is held.
     */
    public final void updateProgress(CompressCallback callback, float p) {
        // 当progress < 1 的时候，说明任务没有完成
        if (VideoCompressor.this.progress < 1f) {
            // 只有当任务没有完成的时候，才能更新任务进度
            synchronized (LOCK) {
                if (VideoCompressor.this.progress < 1f) {
                    this.progress = p;

                    // 回调当前进度
                    callback.onProgress(p);
                }
            }
        }
    }

    /**
     * @param entity   被压缩的视频
     * @param callback 压缩视频的回调
     */
    public void compressVideo(final VideoEntity entity, final CompressCallback callback) {
        // Called directly rather than through updateProgress, so 0 is reported even if this
        // instance's progress already reached 1.
        callback.onProgress(0f);
        final VideoMetadata metadata = VideoCompressor.readMetadata(entity.getVideoPath());

        // 视频元数据无效
        if (metadata == null || entity.getSize() <= 0 || metadata.width <= 0 || metadata.height <= 0 || metadata.bitrate <= 0) {
            callback.onError();
            return;
        }

        updateProgress(callback, 0.01F);

        // 1280 × 720 pixels.
        int size720p = 921600;
        // 默认 预估的目标width / height
        int targetWidth = metadata.width;
        int targetHeight = metadata.height;

        int targetBitrate;

        // 视频文件的分辨率超过 720P
        if (size720p < targetWidth * targetHeight) {
            // 计算压缩倍数
            double ratio = (metadata.width * metadata.height) / (double) size720p;
            double scale = Math.sqrt(ratio);

            // 更新预估的目标width / height
            targetWidth = (int) (metadata.width / scale);
            targetHeight = (int) (metadata.height / scale);

            // 原比特率超过原分辨率需要的，按目标分辨率计算，否则按压缩倍数缩小
            targetBitrate = metadata.width * metadata.height * 2 < metadata.bitrate ? targetWidth * targetHeight * 2 : (int) (metadata.bitrate / ratio);
        } else {// 视频文件的分辨率不超过 720P
            targetBitrate = metadata.bitrate;
            // 比特率超过了当前分辨率需要的
            if (targetWidth * targetHeight * 2 < targetBitrate) {
                targetBitrate = targetWidth * targetHeight * 2;
            }
        }

        // 处理分辨率，需要是16的倍数
        targetWidth -= targetWidth % 16;
        targetHeight -= targetHeight % 16;

        final VideoCompressData data = new VideoCompressData();
        data.with = targetWidth;
        data.height = targetHeight;
        data.duration = metadata.duration;

        // 原视频已满足目标参数，无需压缩
        if (metadata.width <= targetWidth && metadata.height <= targetHeight && metadata.bitrate <= targetBitrate) {
            // content:// 路径需要先复制到缓存目录
            if (ImageUtils.isContentUri(entity.getVideoPath())) {
                ContentResolver contentResolver = ResourceCheck.getInstance().getContext().getContentResolver();
                try (InputStream inputStream = contentResolver.openInputStream(Uri.parse(entity.getVideoPath()))) {
                    // openInputStream may return null; try-with-resources closes the stream on
                    // every exit.
                    if (inputStream == null) {
                        callback.onError();
                        return;
                    }
                    String savePath = FileCache.getInstance().getCachePath();

                    String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
                    savePath = new File(savePath + File.separator + fileName).getPath();

                    if (!FileUtils.copyStream(inputStream, savePath, new FileUtils.CopyCallback() {
                        @Override
                        public void onProgress(long writeSize, float p) {
                            // p is a percentage from 0 to 100, mapped into 0.01–0.99; p = 50 gives
                            // 0.50 and p = 100 gives 0.99.
                            if (p <= 0) {
                                return;
                            }

                            updateProgress(callback, (p * 0.98f / 100) + 0.01f);
                        }

                        @Override
                        public void onComplete(long fileSize) {
                            updateProgress(callback, 0.99F);
                        }
                    })) {
                        callback.onError();
                        return;
                    }

                    data.path = savePath;
                } catch (IOException e) {
                    callback.onError();
                    return;
                }
            } else {
                data.path = entity.getVideoPath();
            }

        } else {

            // 开启异步线程，按预估耗时汇报压缩进度
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // 预估压缩耗时：有时长时按时长的一半计算，否则按每 2M 一秒计算
                    float ms = 0f;
                    if (entity.getDuration() > 0) {
                        ms = entity.getDuration() / 2f;
                    } else {
                        ms = (entity.getSize() * 1000f) / (1024f * 1024 * 2f);
                    }

                    float elapsedMs = 0f;
                    while (true) {
                        try {
                            Thread.sleep(16);
                        } catch (InterruptedException e) {
                        }

                        elapsedMs += 16;
                        // 进度如果达到了99%，这个进度处理的线程也没有存在的必要了
                        if (getProgress() >= 0.99f) {
                            return;
                        }

                        if (elapsedMs >= ms) {
                            // 如果进度达到100，会在最后生成缩略图的的时候返回
                            updateProgress(callback, (Math.min(1, elapsedMs / ms) * 0.98f) + 0.01f);
                            return;
                        }
                        updateProgress(callback, (Math.min(1, elapsedMs / ms) * 0.98f) + 0.01f);
                    }
                }
            }).start();

            // 缓存路径
            String saveDir = FileCache.getInstance().getCachePath();

            // 使用 SiliCompressor 压缩视频
            SiliCompressor compressor = SiliCompressor.with(ResourceCheck.getInstance().getContext());
            try {
                // Picks the Uri overload for content paths and the plain-path overload otherwise.
                // This call blocks and returns the path of the output file.
                data.path = entity.isContentPath() ? compressor.compressVideo(Uri.parse(entity.getVideoPath()), saveDir, targetWidth, targetHeight, targetBitrate) : compressor.compressVideo(entity.getVideoPath(), saveDir, targetWidth, targetHeight, targetBitrate);
            } catch (URISyntaxException e) {
                callback.onError();
                return;
            }
        }

        // Setting 0.99 also makes the timer thread stop at its next tick.
        updateProgress(callback, 0.99F);

        // 生成视频的缩略图
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(data.path, MediaStore.Video.Thumbnails.MINI_KIND);

        // FileCache derives the thumbnail path from the output video path; an empty result is
        // treated as a failure.
        final String thumbnailPath = FileCache.getInstance().getThumbPath(data.path);

        // 缩略图路径为空时返回失败
        if (TextUtils.isEmpty(thumbnailPath)) {
            // 生成缩略图失败
            callback.onError();
            return;
        }

        // 保存缩略图
        File thumbnailFile = ImageUtils.saveBitmapToFile(bitmap, thumbnailPath);

        if (thumbnailFile == null) {
            // 生成缩略图失败
            callback.onError();
            return;
        }

        data.thumbnailPath = thumbnailFile.getPath();
        // Setting 1 last locks progress, so any later timer update is ignored before onSuccess.
        updateProgress(callback, 1F);
        callback.onSuccess(data);
    }


    /**
     * @param videoPath 要导入的视频路径
     * @param callback  回调处理
     */
    public void importVideo(String videoPath, PathCallback callback) {
        // Stored in a field because the copy callbacks read the field, so a second importVideo
        // before completion redirects the first one's result.
        this.callback = callback;
        if (this.callback == null) {
            this.callback = PathCallback.NO_OP;
        }

        // 原始视频文件的全路径为空
        if (TextUtils.isEmpty(videoPath)) {
            this.callback.onError(new Exception("originalVideoPath is Empty."));
            return;
        }

        File videoOriginal = new File(videoPath);
        if (!videoOriginal.exists()) {
            // 原始视频文件的全路径对应的文件不存在
            this.callback.onError(new Exception("original video file not exists."));
            return;
        }

        // Named liv_<milliseconds>.mp4 inside the Live800 directory.
        final String cachePath = new File(getCacheDir(), "liv_" + System.currentTimeMillis() + ".mp4").getPath();

        // 将原始视频复制到缓存目录
        try {
            FileUtils.copyStream(new FileInputStream(videoOriginal), cachePath, new FileUtils.CopyCallback() {
                @Override
                public void onComplete(long fileSize) {
                    // A copy of zero bytes counts as a failure, and the empty file is deleted.
                    if (fileSize <= 0) {
                        FileUtils.deleteFile(cachePath);
                        VideoCompressor.this.callback.onError(new Exception("read 0 bytes."));
                        return;
                    }

                    scanFile(cachePath, VideoCompressor.this.callback);
                }

                @Override
                public void onError(Exception error) {
                    FileUtils.deleteFile(cachePath);
                    VideoCompressor.this.callback.onError(error);
                }
            });
        } catch (FileNotFoundException e) {
            // Reached when opening the source fails; the destination is deleted in case it exists,
            // and the exception is logged and passed on.
            FileUtils.deleteFile(cachePath);
            LogSDK.postException(e);
            this.callback.onError(e);
        }
    }

    public final void scanFile(final String path, final PathCallback callback) {
        // connect is asynchronous: the scan starts once the connection is up, and completion
        // reports the copied path (not the Uri) before disconnecting. The scanner field holds one
        // connection per instance. A null MIME type lets the scanner infer the type from the
        // extension.
        scanner = new MediaScannerConnection(ResourceCheck.getInstance().getContext(), new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                //扫描多媒体文件并将结果存入数据库。
                scanner.scanFile(path, null);
            }

            @Override
            public void onScanCompleted(String scannedPath, Uri uri) {
                callback.onSuccess(path);
                scanner.disconnect();
                scanner = null;
            }
        });
        scanner.connect();
    }

    /**
     * NO_OP stands in for a null callback in importVideo.
     */
    public interface PathCallback {
        PathCallback NO_OP = new PathCallback() {
            @Override
            public void onSuccess(String videoPath) {

            }

            @Override
            public void onError(Exception e) {

            }
        };

        void onSuccess(String videoPath);

        void onError(Exception error);
    }

    /**
     * Read by the timer thread without taking LOCK.
     */
    public final float getProgress() {
        return this.progress;
    }

    /**
     * onError carries no cause; every failure in compressVideo reports the same way.
     */
    public interface CompressCallback {
        void onProgress(float progress);

        void onSuccess(VideoCompressData compressData);

        void onError();
    }
}
