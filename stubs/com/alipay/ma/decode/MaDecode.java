/*
 * Stand-in for the mPaaS MA decoder (not served): decodes pictures and camera frames with ZXing
 * (com.google.zxing:core), up to several codes at once, and reports each with its kind's type bit.
 */
package com.alipay.ma.decode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * Turns a picture file, content address, bitmap or camera frame into a luminance source and
 * decodes it with ZXing, first with the generic multi-code reader and, when that finds nothing,
 * with the QR multi-reader; each hit gives a DecodeResult with its text, its type bit and the
 * centre of its result points shifted by the crop's left and top.
 */
public class MaDecode {

    static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.PDF_417, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR));
    }

    public static DecodeResult[] codeDecodePictureWithQr(String path, int width, int height, boolean needDpmPos) {
        try (InputStream in = new FileInputStream(path)) {
            return codeDecodePictureWithQr(BitmapFactory.decodeStream(in), width, height, needDpmPos);
        } catch (Exception e) {
            return null;
        }
    }

    /** The path may be a content or file address, read through the context's resolver, or a plain file path. */
    public static DecodeResult[] codeDecodePictureWithQr(String path, Context context, int width, int height, boolean needDpmPos) {
        if (!path.contains(":")) {
            return codeDecodePictureWithQr(path, width, height, needDpmPos);
        }
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            return codeDecodePictureWithQr(BitmapFactory.decodeStream(in), width, height, needDpmPos);
        } catch (Exception e) {
            return null;
        }
    }

    public static DecodeResult[] codeDecodePictureWithQr(Bitmap bitmap, int width, int height, boolean needDpmPos) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return decode(new RGBLuminanceSource(w, h, pixels), 0, 0);
    }

    /**
     * Decodes the luminance plane of a camera frame (NV21 and the other YUV formats start with it) inside rect,
     * given as left, top, width and height; null means the whole frame.
     */
    public static DecodeResult[] codeDecode(byte[] data, int width, int height, int frameFormat, Rect rect,
                                            int decodeType, String scene, Object options, float ratio) {
        Rect r = rect == null ? new Rect(0, 0, width, height) : rect;
        int left = Math.max(0, Math.min(r.left, width - 1));
        int top = Math.max(0, Math.min(r.top, height - 1));
        int w = Math.max(1, Math.min(r.right, width - left));
        int h = Math.max(1, Math.min(r.bottom, height - top));
        return decode(new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false), left, top);
    }

    static DecodeResult[] decode(LuminanceSource source, int left, int top) {
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        Result[] found;
        try {
            found = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(bitmap, HINTS);
        } catch (NotFoundException e) {
            // it gives up when its first decode fails (codes cut by the frame's edge); the QR reader looks for each
            try {
                found = new QRCodeMultiReader().decodeMultiple(bitmap, HINTS);
            } catch (NotFoundException none) {
                // No code found gives an empty array, while an unreadable file or a null bitmap
                // gives null.
                return new DecodeResult[0];
            }
        }
        DecodeResult[] results = new DecodeResult[found.length];
        for (int i = 0; i < found.length; i++) {
            DecodeResult result = new DecodeResult();
            result.strCode = found[i].getText();
            result.type = typeOf(found[i].getBarcodeFormat());
            ResultPoint[] points = found[i].getResultPoints();
            for (ResultPoint point : points) {
                result.x += point.getX() / points.length;
                result.y += point.getY() / points.length;
            }
            result.x += left;
            result.y += top;
            results[i] = result;
        }
        return results;
    }

    static int typeOf(BarcodeFormat format) {
        switch (format) {
            case QR_CODE:
                return 1;
            case DATA_MATRIX:
                return 1024;
            case PDF_417:
                return 2048;
            case EAN_13:
            case EAN_8:
            case UPC_A:
            case UPC_E:
                return 0;
            default:
                return 2;
        }
    }
}
