/*
 * Writes a bitmap to a JPEG file under the app's external pictures folder, copies it into the
 * system image gallery through MediaStore, removes the private file and asks the media scanner to
 * refresh. Results reach the caller only through SaveCallback, and each return path calls exactly
 * one of onSaveSuccess or onSaveError.
 */
package com.lornetec.live800lib.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    /**
     * The callback is called synchronously on the caller's thread and must be non-null, since the
     * very first check may already call it.
     */
    public static void saveImage(final Context context, Bitmap image, SaveCallback callback) {
        if (image == null) {
            callback.onSaveError();
            return;
        }

        FileOutputStream fos;
        // The millisecond timestamp keeps names distinct for saves in different milliseconds; a
        // save at millisecond 123 gives liv_123.jpg.
        String imageFileName = "liv_" + System.currentTimeMillis() + ".jpg";
        File cameraPicDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File saveImageFile = new File(cameraPicDir, "images");

        // mkdirs is false when the folder already exists, so isDirectory is also checked; the save
        // fails only when neither holds.
        if (saveImageFile.mkdirs() || saveImageFile.isDirectory()) {
            saveImageFile = new File(saveImageFile, imageFileName);
        } else {
            saveImageFile = null;
        }

        if (saveImageFile == null) {
            callback.onSaveError();
            return;
        }

        try {
            fos = new FileOutputStream(saveImageFile);
            // Quality 100 is the highest JPEG setting; the stream is flushed and closed before the
            // gallery step reads the file.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onSaveError();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            callback.onSaveError();
            return;
        }

        try {
            // insertImage copies the file into the gallery with the file name as title and no
            // description; a null return means the insert failed.
            if (MediaStore.Images.Media.insertImage(context.getContentResolver(), saveImageFile.getAbsolutePath(), imageFileName, null) == null) {
                callback.onSaveError();
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onSaveError();
            return;
        }

        if (saveImageFile.exists()) {
            saveImageFile.delete();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{saveImageFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            context.sendBroadcast(mediaScanIntent);
                        }
                    });
        } else {
            String relationDir = saveImageFile.getParent();
            File file = new File(relationDir);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file.getAbsoluteFile())));
        }
        // Success is reported as soon as the scan or broadcast is requested, before
        // onScanCompleted runs.
        callback.onSaveSuccess();
    }

    public interface SaveCallback {
        void onSaveSuccess();

        void onSaveError();
    }

}
