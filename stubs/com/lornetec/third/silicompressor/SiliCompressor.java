package com.lornetec.third.silicompressor;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the SiliCompressor video compressor (not served; it transcodes through the device's
 * MediaCodec, which this host lacks). Width, height and bitrate are not applied: a video file is left as
 * it is and its path returned; a content:// video is copied into the destination folder as a new .mp4.
 */
public class SiliCompressor {

    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context;
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate)
            throws URISyntaxException {
        if (!new File(videoFilePath).isFile()) {
            throw new URISyntaxException(videoFilePath, "no such video");
        }
        return videoFilePath;
    }

    public String compressVideo(Uri videoContentUri, String destinationDir, int outWidth, int outHeight, int bitrate)
            throws URISyntaxException {
        try (InputStream in = context.getContentResolver().openInputStream(videoContentUri)) {
            return copy(in, destinationDir);
        } catch (IOException | RuntimeException e) {
            throw new URISyntaxException(String.valueOf(videoContentUri), e.toString());
        }
    }

    private static String copy(InputStream in, String destinationDir) throws IOException {
        File out = new File(destinationDir, "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".mp4");
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        }
        return out.getPath();
    }
}
