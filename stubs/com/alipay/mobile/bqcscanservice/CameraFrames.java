/*
 * Stand-in for the camera hardware (a device): while the preview runs, hands the preview callback an NV21 frame of
 * the preview size every 100 ms, made from the picture file named by the setting scan.camera.image (drawn centred
 * on white, scaled down only to fit); without a readable picture the frames are blank.
 */
package com.alipay.mobile.bqcscanservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CameraFrames implements Runnable {

    public static final String SETTING = "scan.camera.image";

    final Handler handler;
    final Camera camera;
    final Camera.PreviewCallback callback;
    String path;
    long modified;
    byte[] frame;

    public CameraFrames(Handler handler, Camera camera, Camera.PreviewCallback callback) {
        this.handler = handler;
        this.camera = camera;
        this.callback = callback;
        handler.postDelayed(this, 100);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        callback.onPreviewFrame(frame(), camera);
        handler.postDelayed(this, 100);
    }

    byte[] frame() {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String p = System.getProperty(SETTING, "");
        long m = new File(p).lastModified();
        if (frame != null && p.equals(path) && m == modified && frame.length == size.width * size.height * 3 / 2) {
            return frame;
        }
        path = p;
        modified = m;
        int w = size.width;
        int h = size.height;
        Bitmap scene = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.WHITE);
        Bitmap picture = null;
        try (FileInputStream in = new FileInputStream(p)) {
            picture = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // no picture: a blank frame
        }
        if (picture != null) {
            float scale = Math.min(1f, Math.min((float) w / picture.getWidth(), (float) h / picture.getHeight()));
            float pw = picture.getWidth() * scale;
            float ph = picture.getHeight() * scale;
            canvas.drawBitmap(picture, null, new RectF((w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2), null);
        }
        int[] pixels = new int[w * h];
        scene.getPixels(pixels, 0, w, 0, 0, w, h);
        frame = new byte[w * h * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            frame[i] = (byte) ((299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000);
        }
        for (int i = w * h; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }
}
