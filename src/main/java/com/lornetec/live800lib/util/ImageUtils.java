/*
 * Loads images into views, detects the format of local image files, writes bitmaps to PNG files
 * and reads image dimensions. The three-argument loadImage asks getImageType whether a local file
 * is a GIF. getImageType reads only the file header and maps the reported MIME string through
 * getImageTypeFromMime, remembering the code for each path in mimeTypeCache. The four-argument
 * loadImage passes the work to an ImageLoaderListener from ResourceCheck when one is set, and
 * otherwise builds a Glide request.
 */
package com.lornetec.live800lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.lornetec.live800lib.live800sdk.sdk.ImageLoaderListener;
import com.lornetec.live800lib.live800sdk.util.LogSDK;
import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.GifRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {
    /**
     * Maps a path to its type code and holds at most 16 entries. Because the key is the path
     * alone, a file replaced at the same path keeps its old code until its entry is evicted.
     */
    public static LruCache<String, Integer> mimeTypeCache = new LruCache<>(16);

    /**
     * Remote URLs and paths of missing files make getImageType return 0, so only existing local
     * GIF files take the GIF branch.
     */
    public static void loadImage(ImageView imageView, String imagePath, int resourceId) {
        // 4 表示 GIF
        boolean isGif = getImageType(imagePath) == 4;
        loadImage(imageView, imagePath, resourceId, isGif);
    }

    public static void loadImage(ImageView imageView, String imagePath, int resourceId, boolean isGif) {
        if (imageView == null) {
            return;
        }
        Context context = imageView.getContext();
        // Glide rejects loads for a destroyed activity, so the method returns before touching the
        // view.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // With no path the view only gets the fallback resource, and a resourceId of 0 or less
        // leaves whatever the view already shows.
        if (imagePath == null || imagePath.length() <= 0) {
            if (resourceId > 0) {
                imageView.setImageResource(resourceId);
            }
            return;
        }
        // A registered listener replaces Glide completely and receives the same GIF flag and
        // fallback resource.
        ImageLoaderListener listener = ResourceCheck.getInstance().getImageLoaderListener();
        if (listener != null) {
            listener.loadImage(imageView, imagePath, isGif, resourceId);
        } else {
            if(isGif){
                // SOURCE keeps the downloaded original in the disk cache, and dontAnimate turns
                // off Glide's fade-in; the GIF and bitmap branches differ only in asGif versus
                // asBitmap.
                GifRequestBuilder<String> gifBuilder = Glide.with(imageView.getContext())
                        .load(imagePath)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate();
                if (resourceId > 0) {
                    gifBuilder = gifBuilder.placeholder(resourceId).error(resourceId);
                }
                gifBuilder.into(imageView);
            } else {
                BitmapRequestBuilder<String, Bitmap> bitmapBuilder = Glide.with(imageView.getContext())
                        .load(imagePath)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate();
                if (resourceId > 0) {
                    bitmapBuilder = bitmapBuilder.placeholder(resourceId).error(resourceId);
                }
                bitmapBuilder.into(imageView);
            }
        }
    }

    /**
     * 获取文件类型
     *
     * @param imagePath 本地图片路径
     * @return 文件类型：0 未知，1 jpg，2 jpeg，3 png，4 gif，5 bmp
     */
    public static int getImageType(String imagePath) {
        if(TextUtils.isEmpty(imagePath)) return 0;
        // 检查本地文件是否存在
        File imageFile = new File(imagePath);
        // Empty paths and missing files return 0 without being cached, so a file created later at
        // that path is still checked.
        if(!imageFile.exists()) return 0;

        Integer cache = mimeTypeCache.get(imagePath);
        if (cache != null) {
            return cache;
        }

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated; when decoding fails,
        // outMimeType stays null and the path is cached as 0.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        String mimeType = opts.outMimeType;
        int rType = getImageTypeFromMime(mimeType);
        mimeTypeCache.put(imagePath, rType);
        return rType;
    }

    /**
     * Checks substrings in a fixed order: "image/jpeg" gives 2, "image/png" gives 3 and
     * "image/gif" gives 4, while null or a type such as "image/webp" gives 0.
     */
    public static int getImageTypeFromMime(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return 0;
        }
        if (mimeType.contains("image/jpg")) {
            return 1;
        } else if (mimeType.contains("image/jpeg")) {
            return 2;
        } else if (mimeType.contains("image/png")) {
            return 3;
        } else if (mimeType.contains("image/gif")) {
            return 4;
        } else if (mimeType.contains("image/bmp")) {
            return 5;
        }
        return 0;
    }

    /**
     * Returns the written file. It returns null for a null bitmap, an empty path, an existing file
     * that cannot be deleted, a parent directory that cannot be created, or an IOException.
     */
    public static File saveBitmapToFile(Bitmap bitmap, String filePath) {
        if (bitmap == null) {
            return null;
        }

        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        File newFile = new File(filePath);
        if (newFile.exists()) {
            if (!FileUtils.deleteFile(filePath)) {
                return null;
            }
        }
        if (!FileUtils.ensureParentDir(filePath)) {
            return null;
        }

        try(BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(newFile))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            LogSDK.postException(e);
            return null;
        }

        return newFile;
    }

    public static String saveBitmapToTempFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        // FileCache supplies a fresh path ending in ".png"; on success the path string is
        // returned, not a File.
        String filePath = FileCache.getInstance().newFilePath(".png");
        File newFile = new File(filePath);
        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(newFile));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            LogSDK.postException(e);
            return null;
        } finally {
            // Runs after both success and failure; outputStream is still null here if opening the
            // file threw.
            FileUtils.closeQuietly(outputStream);
        }
        return filePath;
    }

    public static Bitmap getVideoThumbnail(String filePath) {
        // 1 表示 MINI_KIND 缩略图
        return ThumbnailUtils.createVideoThumbnail(filePath, 1);
    }

    public static ImageSize getImageSize(String imageFilePath) {
        new StringBuilder().append("imageFilePath:").append(imageFilePath);
        if(TextUtils.isEmpty(imageFilePath)) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 此项设置为 true 表示仅decode原图，而不会为其分配内存。
        opts.inJustDecodeBounds = true;
        // With bounds-only decoding the call yields no bitmap, so the dimensions come from opts,
        // which hold -1 when the file cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath, opts);
        ImageSize size = new ImageSize(opts.outWidth, opts.outHeight);
        if(null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        System.gc();
        return size;
    }

    public static boolean isContentUri(String imagePath) {
        if(TextUtils.isEmpty(imagePath)) return false;
        if(imagePath.startsWith("content://")) return true;
        return false;
    }

    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
