package com.lornetec.live800lib.util.network.response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 响应体：在连接断开前读出
 */
public class ResponseBody2 {
    private InputStream inputStream;
    private int contentLength;

    public interface DownloadListener {
        void onMissing();

        void onProgress(int progress);

        void onError(Exception e);
    }

    public void init(InputStream inputStream, int contentLength) {
        this.inputStream = inputStream;
        this.contentLength = contentLength;
    }

    public String getString() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int count;
        while ((count = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 写入 out 并关闭它；没有响应体时报 onMissing；进度按 contentLength 计算，长度未知时只报 100
     */
    public void copyTo(OutputStream out, DownloadListener listener) {
        if (inputStream == null) {
            listener.onMissing();
            return;
        }
        try {
            byte[] buffer = new byte[2048];
            long total = 0;
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                total += count;
                if (contentLength > 0 && total < contentLength) {
                    listener.onProgress((int) (total * 100 / contentLength));
                }
            }
            out.close();
            listener.onProgress(100);
        } catch (IOException e) {
            listener.onError(e);
        }
    }
}
