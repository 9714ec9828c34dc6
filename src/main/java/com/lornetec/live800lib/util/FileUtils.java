package com.lornetec.live800lib.util;

import android.content.Context;
import android.os.Environment;

import com.lornetec.live800lib.sdk.state.ResourceCheck;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件与目录操作
 */
public class FileUtils {

    /**
     * 复制进度；默认不处理
     */
    public abstract static class CopyCallback {
        public void onProgress(long writeSize, float percent) {
        }

        public void onComplete(long fileSize) {
        }

        public void onError(Exception e) {
        }
    }

    /**
     * 应用的外部文件目录下的 type 目录，没有外部存储时用内部文件目录
     */
    public static File getStorageDir(String type) {
        Context context = ResourceCheck.getInstance().getContext();
        File dir = context.getExternalFilesDir(type);
        return dir != null ? dir : new File(context.getFilesDir(), type);
    }

    public static File createDirectory(String path) throws IOException {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create directory " + path);
        }
        return dir;
    }

    /**
     * 公共目录（图片目录）下的 name 目录
     */
    public static File getDir(String name) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        dir.mkdirs();
        return dir;
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean ensureParentDir(String path) {
        File parent = new File(path).getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 把输入流写到 path 并关闭两端；进度按输入流的 available() 计算
     */
    public static boolean copyStream(InputStream in, String path, CopyCallback callback) {
        OutputStream out = null;
        try {
            long total = in.available();
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            long written = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                written += count;
                callback.onProgress(written, total > 0 ? Math.min(100f, written * 100f / total) : 0);
            }
            out.flush();
            callback.onComplete(written);
            return true;
        } catch (IOException e) {
            callback.onError(e);
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }
}
