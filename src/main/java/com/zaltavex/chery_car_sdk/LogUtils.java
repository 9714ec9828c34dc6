package com.zaltavex.chery_car_sdk;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The plugin's BLE log file. initLog places it in the app's files folder; until then getPath is
 * null and lines are not written.
 */
public class LogUtils {
    private static String path;

    public static void initLog(Context context) {
        path = new File(context.getFilesDir(), "bt_log.txt").getAbsolutePath();
    }

    public static String getPath() {
        return path;
    }

    /** Appends the text as one line, after the time it was written. */
    public static synchronized void writeToFile(String path, String text) {
        if (path == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(path, true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The bytes as two-digit hex, space-separated: {0x80, 0x14} gives "80 14". */
    public static String bytePrintAsString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(sb.length() > 0 ? " " : "").append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** Hex text, spaces allowed, as bytes: "80 14" or "8014" gives {0x80, 0x14}. */
    public static byte[] stringToBytes(String hex) {
        String digits = hex.replace(" ", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
