/*
 * Downloads a remote file once into the shared cache directory, naming it by the md5 of its url,
 * and reports progress and the result to a DownloadListener. download first returns an existing
 * non-empty target file at once. Otherwise it deletes leftover temp files for the same name and
 * has Network write to a fresh timestamped temp path; on success it renames that temp file onto
 * the target path. Temp and target names share the md5 prefix, and removeTempFiles relies on that
 * prefix to find leftovers. The listener field is replaced on every download call, and the Network
 * callbacks read that field, so results go to whichever listener was set most recently.
 */
package com.lornetec.live800lib.media.cache;

import android.text.TextUtils;

import com.lornetec.live800lib.util.DigestUtils;
import com.lornetec.live800lib.util.FileCache;
import com.lornetec.live800lib.network.Network;

import java.io.File;

public class FileDownloader {

    public String url;

    /**
     * 按 url 生成唯一的 md5 文件名称
     */
    public String fileName;

    public DownloadListener listener;

    public Exception fileError;

    /**
     * Null or empty urls are rejected. fileName is computed once here, and both the target path
     * and the temp paths derive from it.
     */
    public FileDownloader(String remoteUrl) {
        if (TextUtils.isEmpty(remoteUrl)) {
            throw new IllegalArgumentException("file remote url is empty.");
        } else {
            this.url = remoteUrl;
        }

        this.fileName = DigestUtils.md5(this.url);
    }

    /**
     * Empty hook that download does not call.
     */
    public void onStart() {

    }

    public final void deleteFile(String deleteFile) {

        File file = new File(deleteFile);
        if (file.exists()) {
            file.delete();
        }
    }

    public void download(final DownloadListener downloadListener) {
        this.listener = downloadListener;
        // A null listener is swapped for the no-op EMPTY, so the callbacks below never need a null
        // check.
        if (this.listener == null)
            this.listener = DownloadListener.EMPTY;

        // 当文件存在
        File fileTarget = new File(getTargetPath());
        // A file counts as cached only if it is a regular, non-empty file; a zero-length leftover
        // falls through to a new download. A cache hit reports 100 progress before it reports
        // success.
        if (fileTarget.exists() && fileTarget.isFile() && fileTarget.length() > 0) {
            listener.onProgress(100F);
            listener.onSuccess(fileTarget.getPath());
            return;
        }

        final String tempPath = getTempPath();

        // Clears older "<md5>-…" temp files of this url before the new one is written, so at most
        // the new temp path remains.
        removeTempFiles();

        Network.create(url).downloadFile(tempPath, new Network.FileListener() {
            @Override
            public void onProgress(int value) {
                listener.onProgress(value);
            }

            @Override
            public void onError(int responseCode, Exception err) {
                // The partial temp file is deleted, and the HTTP code is kept in fileError so the
                // listener and later checks can see it.
                deleteFile(tempPath);
                fileError = new Exception("http-code=" + responseCode);
                listener.onError(fileError);
            }

            @Override
            public void onSuccess(String str) {
                File fileOriginal = new File(tempPath);
                if (!fileOriginal.exists()) {
                    listener.onError(fileError);
                    return;
                }

                File fileTarget = new File(getTargetPath());
                // Renaming means the target path only appears once the download has finished, and
                // a later download call then finds it through the existence check above.
                if (fileOriginal.renameTo(fileTarget)) {
                    // 临时文件已重命名为目标文件
                    listener.onSuccess(fileTarget.getPath());
                } else {
                    // 重命名失败，删除临时文件
                    deleteFile(tempPath);
                    listener.onError(fileError);
                }
            }
        });
    }

    /**
     * Cache directory plus the bare md5 name, with no extension; this path stays the same for the
     * same url.
     */
    public final String getTargetPath() {
        String name = this.fileName;

        return new File(FileCache.getInstance().getCacheDir().getPath() + File.separator + name).getPath();
    }


    public final String getTempPath() {
        // Appends "-" and the current milliseconds, e.g. "<md5>-1234567", so the temp name differs
        // from the target name and from temp files made in other milliseconds.
        String name = this.fileName + "-" + System.currentTimeMillis();
        return new File(FileCache.getInstance().getCacheDir().getPath() + File.separator + name).getPath();
    }

    public final void removeTempFiles() {
        String keyName = this.fileName + "-";

        // listFiles returns null when the directory cannot be listed, which is why the null check
        // follows.
        File[] files = FileCache.getInstance().getCacheDir().listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            String fileName = file.getName();
            // The prefix match needs the trailing "-", so the finished target file (bare md5) is
            // never deleted here.
            if (fileName.startsWith(keyName)) {
                // 只删除 本类生成的临时文件
                file.delete();
            }
        }
    }

    /**
     * onProgress defaults to doing nothing; subclasses must implement success and error. EMPTY is
     * private and used only by download.
     */
    public static abstract class DownloadListener {

        private static final DownloadListener EMPTY = new DownloadListener() {
            @Override
            public void onSuccess(String path) {
            }

            @Override
            public void onError(Exception error) {
            }

        };

        public void onProgress(float percent) {
        }

        public abstract void onSuccess(String path);

        public abstract void onError(Exception error);
    }
}
