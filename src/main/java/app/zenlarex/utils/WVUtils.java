/*
 * Static helpers for WebView cookies, an open-URL whitelist check, file I/O and zip extraction,
 * cached file-metadata records, bitmap sampling and barcode decoding through MaDecode. The
 * whitelist check can block navigation behind a confirmation dialog, and zip extraction keeps
 * every entry inside its target directory. Device facts (brand, manufacturer, hardware, ROM vendor
 * and ROM version) are read on first use and cached in static fields, where null means not yet
 * resolved. The record helpers work as a pair: updateFileInfo sets expiry, validity or position
 * and then calls refreshFileInfo, which writes one newline-terminated line at fileInfo.pos;
 * parseFileInfo accepts only lines written with '~' separators. Every decode entry point sends its
 * results through toResultMaType, and the bitmap entry points share computeSampleSize. Only
 * createPermissionHelper is synchronized, so the lazy caches may be filled by several threads at
 * once.
 */
package app.zenlarex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.ebanma.windvane.file.NotEnoughSpace;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import messaging.core.base.config.ConfigCenter;
import messaging.core.base.fetch.UrlFetchTask;
import messaging.core.base.fetch.UrlFetcher;
import messaging.core.base.file.FileInfo;
import messaging.core.base.filter.UrlFilterItem;
import messaging.core.base.filter.UrlNegativeListener;
import messaging.core.base.filter.UrlPositiveListener;
import messaging.core.base.permission.PermissionHelper;
import messaging.core.base.task.TaskExecutor;
import messaging.core.base.trace.FalcoSpanHolder;
import messaging.core.base.util.FetchCallbackAdapter;
import messaging.core.base.util.ResultCallback;
import messaging.core.base.util.StackTraceUtils;
import messaging.windvane.base.util.WVLog;

import scan.log.core.ImageLog;
import ext.scan.support.MetricTask;
import ext.scan.support.PostTask;
import ext.tracing.api.span.Span;
import ext.tracing.api.span.Tracer;
import ext.tracing.api.span.TracerSpan;
import ext.tracing.model.context.SpanContext;
import ext.tracing.model.context.SpanRef;

import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.MaDecode;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.taobao.analysis.v3.FalcoGlobalTracer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class WVUtils {
    public static ThreadPoolExecutor executor;
    public static File cacheDir;
    public static PermissionHelper permissionHelper;
    public static boolean ready;
    public static boolean debugMode;
    public static boolean initialized;
    /**
     * Reflected logger method, looked up on the first invokeLogMethod call and reused afterwards;
     * a failed lookup leaves it null, so the lookup is tried again on the next call.
     */
    public static Method logMethod;
    /**
     * Lower-cased "brand/model" prefixes, created lazily by addToFpsWhiteList; it stays null until
     * a "yes" switch arrives, and fpsWhiteListContains treats null as no match.
     */
    public static HashSet<String> fpsWhiteList;
    public static boolean enabled;
    /**
     * Vendor marker assigned only while still null, by isFingerprintRom or getRomVersion, so the
     * first vendor match decides every later check.
     */
    public static String romVendor;
    /**
     * Lazily cached device values: brand keeps Build.BRAND's own case, while manufacturer and
     * hardware are stored lower-cased.
     */
    public static String brand;
    public static String manufacturer;
    /**
     * Lower-cased result of getRomVersion; it stays null when no vendor property was read, so the
     * lookup runs again on the next call.
     */
    public static String romVersion;
    public static String hardware;

    public static void debugLog(String tag, String msg) {
        invokeLogMethod(new Class[0], new Object[0]);
    }

    public static void errorLog(String tag, String msg) {
        invokeLogMethod(new Class[0], new Object[0]);
    }

    /**
     * Encodes the value as UTF-8 and hex-encodes its digest through fileDigest; null input gives
     * null. UTF-8 is a charset every Java platform must support, so the catch only satisfies the
     * checked exception.
     */
    public static String hashString(String value) {
        if (value == null) {
            return null;
        }
        try {
            return fileDigest(value.getBytes("utf-8"), "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) by reflection because that class is
     * not part of the public SDK. Each failure, from a missing class to an exception inside the
     * call, is logged under its own message and yields null.
     */
    public static String getSystemProperty(String key) {
        String result = null;
        try {
            Class cls = Class.forName("android.os.SystemProperties");
            result = (String) cls.getMethod("get", String.class).invoke(null, new Object[] {key});
        } catch (IllegalAccessException e) {
            MPaasLogger.e("reflectSystemProperties", new Object[]{"IllegalAccessException error"});
        } catch (InvocationTargetException e) {
            MPaasLogger.e("reflectSystemProperties", new Object[]{"InvocationTargetException error"});
        } catch (ClassNotFoundException e) {
            MPaasLogger.e("reflectSystemProperties", new Object[]{"ClassNotFoundException error"});
        } catch (NoSuchMethodException e) {
            MPaasLogger.e("reflectSystemProperties", new Object[]{"NoSuchMethodException error"});
        } catch (Exception e) {
            MPaasLogger.e("reflectSystemProperties", new Object[]{"error "}, e);
        }
        return result;
    }

    /**
     * Adds the current device ("brand/model", lower case) to the FPS white list when the switch is "yes".
     */
    public static void addToFpsWhiteList(String enable) {
        // Any value other than "yes" (compared case-insensitively), null included, leaves the list
        // untouched.
        if (!"yes".equalsIgnoreCase(enable)) {
            return;
        }
        // Key example: brand "Brand" and model "X1" become "brand/x1"; fpsWhiteListContains later
        // matches any query key that starts with a stored entry.
        String device = Build.BRAND + "/" + Build.MODEL;
        if (device != null) {
            String key = device.toLowerCase();
            // Creating the set lazily keeps fpsWhiteList null until the first enabled call, and
            // fpsWhiteListContains reads null as an empty list.
            if (fpsWhiteList == null) {
                fpsWhiteList = new HashSet<>();
            }
            fpsWhiteList.add(key);
        }
    }

    /**
     * Resolves romVendor from brand and manufacturer while it is still null, then consults
     * ro.build.fingerprint. It answers by comparing the cached vendor with its marker. Errors from
     * the property read are swallowed, so the value already cached decides.
     */
    public static boolean isFingerprintRom() {
        if (romVendor == null && ("".equals(getBrand()) || "".equals(getManufacturer()))) {
            romVendor = "";
            return true;
        }
        try {
            String fingerprint = getSystemProperty("ro.build.fingerprint");
            if (!TextUtils.isEmpty(fingerprint) && fingerprint.toLowerCase().contains("")) {
                romVendor = "";
            }
        } catch (Throwable ignored) {
        }
        return "".equals(romVendor);
    }

    /**
     * Returns true only when the URL is blocked and a confirmation dialog is shown; every other
     * path returns false and lets navigation continue. Filtering runs only when the item needs it
     * or forces it. Blocking requires an Activity context because an AlertDialog needs one, so
     * with any other context an unlisted URL passes without a prompt.
     */
    public static boolean doFilter(String url, Context context, UrlFilterItem urlFilterItem) {
        if (!urlFilterItem.needFilter() && !urlFilterItem.isForceFilter()) {
            return false;
        }
        // The "allowAll" rule is stored on the item itself, so later calls with the same item
        // return at the isAllowAllOpen check without asking ConfigCenter again.
        if ("allowAll".equalsIgnoreCase(ConfigCenter.getInstance().getValue(url, "open"))) {
            urlFilterItem.setAllowAllOpen(true);
            return false;
        }
        if (urlFilterItem.isAllowAllOpen()) {
            return false;
        }
        Uri parse = Uri.parse(url);
        String scheme = parse.getScheme();
        String host = parse.getHost();
        String openRule = ConfigCenter.getInstance().getValue(url, "open");
        boolean open;
        // open means the URL has no allow rule: "allow" or "allowAll" clear it, and any other
        // value, null included, leaves it set.
        if ("allow".equalsIgnoreCase(openRule) || "allowAll".equalsIgnoreCase(openRule)) {
            open = false;
        } else {
            open = true;
        }
        if (open) {
            if (context instanceof Activity) {
                // A local broadcast tells in-process receivers that a non-whitelisted URL was
                // visited; it carries the url, a whitelistAvailable flag of 1 and the source tag.
                Intent intent = new Intent("NON_WHITELIST_URL_VISIT");
                intent.putExtra("url", url);
                intent.putExtra("whitelistAvailable", 1);
                intent.putExtra("from", "zenlarex");
                if (context != null) {
                    LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
                }
                // The dialog cannot be cancelled, so it closes only through its buttons. Their
                // listeners receive the URL, the context and the item and decide what happens
                // next.
                new AlertDialog.Builder(context)
                        .setTitle("")
                        .setMessage("\u4e0b\u4e2a\u9875\u9762\u4e0d\u53d7\u6211\u4eec\u63a7\u5236\u54e6\uff0c\u4f7f\u7528\u65f6\u8bf7\u6ce8\u610f\u5b89\u5168" + scheme +
                                "://" + host)
                        .setPositiveButton("", new UrlPositiveListener(url, context, urlFilterItem))
                        .setNegativeButton("", new UrlNegativeListener(urlFilterItem, context)).setCancelable(false)
                        .create().show();
                WVLog.debug("", "doFilter() called with: url = [" + url + "] block");
                return true;
            }
            return false;
        }
        WVLog.debug("", "doFilter() called with: url = [" + url + "] allow");
        return false;
    }

    /**
     * Parses a file info line of seven '~' separated fields.
     */
    public static FileInfo parseFileInfo(String line) {
        // The fixed offsets match the layout refreshFileInfo writes: two 13-character leading
        // fields put separators at index 13 and 27, as in "0000000000000~0000000000000~name~…".
        // Records written with valid false use '_' and fail this check, so they parse as null, as
        // do lines of 60 characters or fewer.
        if (line.length() > 60 && line.charAt(13) == '~' && line.charAt(27) == '~' && line.charAt(60) == '~') {
            FileInfo fileInfo = new FileInfo();
            // split drops trailing empty strings, so a record whose last field is empty yields
            // fewer than seven parts and returns null. A field that itself contains '~' also
            // changes the count and returns null.
            String[] parts = line.split("~");
            if (7 != parts.length) {
                return null;
            } else {
                try {
                    // A non-numeric time field rejects the whole line with null instead of
                    // defaulting to zero.
                    fileInfo.expireTime = Long.parseLong(parts[0]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }

                try {
                    fileInfo.lastModified = Long.parseLong(parts[1]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }

                fileInfo.fileName = parts[2];
                fileInfo.mimeType = parts[3];
                fileInfo.etag = parts[4];
                fileInfo.sha256 = parts[5];
                fileInfo.encoding = parts[6];
                return fileInfo;
            }
        } else {
            return null;
        }
    }

    /**
     * Builds the same lower-cased "brand/model" key as addToFpsWhiteList and tests each stored
     * entry as a prefix, so a stored "brand/x" also matches "brand/x1". The result is logged
     * before it is returned.
     */
    public static boolean fpsWhiteListContains(String brand, String model) {
        if (fpsWhiteList == null) {
            return false;
        }
        String device = brand + "/" + model;
        if (device != null) {
            String key = device.toLowerCase();
            boolean contained = false;
            if (fpsWhiteList != null && !fpsWhiteList.isEmpty()) {
                Iterator<String> iterator = fpsWhiteList.iterator();
                while (iterator.hasNext()) {
                    if (key.startsWith(iterator.next())) {
                        contained = true;
                        break;
                    }
                }
            }
            MPaasLogger.d("FpsWhiteList", new Object[]{"FpsWhiteList Contained(", contained, ")"});
            return contained;
        }
        return false;
    }

    /**
     * Caches Build.HARDWARE lower-cased on the first call; an empty or unreadable value answers
     * false.
     */
    public static boolean isSpecialHardware() {
        if (hardware == null) {
            try {
                hardware = Build.HARDWARE.toLowerCase();
            } catch (Throwable ignored) {
            }
        }

        String value = hardware;
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return value.startsWith("");
    }

    /**
     * Cookie acceptance is turned on in the process-wide CookieManager before writing. An empty
     * URL or a null value is ignored without touching the manager.
     */
    public static void setCookie(String url, String value) {
        if (!TextUtils.isEmpty(url) && value != null) {
            if (!CookieManager.getInstance().acceptCookie()) {
                CookieManager.getInstance().setAcceptCookie(true);
            }
            CookieManager.getInstance().setCookie(url, value);
        }
    }

    /**
     * Resolves the version once and caches it. Vendors are checked in a fixed order (fingerprint
     * marker, vivo, oppo, then the last marker), and the system property for the first vendor
     * found is read and lower-cased. romVendor is assigned only while null, so the first match,
     * made here or in isFingerprintRom, governs later calls. Any throwable leaves romVersion null,
     * which makes the next call try again.
     */
    public static String getRomVersion() {
        if (romVersion == null) {
            try {
                if (isFingerprintRom()) {
                    romVersion = getSystemProperty("ro.build.version.incremental");
                } else {
                    boolean isVivo;
                    // getBrand is compared in Build.BRAND's own case, while getManufacturer is
                    // already lower-case; either match sets the vendor.
                    if (romVendor == null && ("vivo".equals(getBrand()) || "vivo".equals(getManufacturer()))) {
                        romVendor = "vivo";
                        isVivo = true;
                    } else {
                        isVivo = "vivo".equals(romVendor);
                    }

                    if (isVivo) {
                        romVersion = getSystemProperty("ro.vivo.os.build.display.id");
                    } else {
                        boolean isOppo;
                        if (romVendor == null && ("oppo".equals(getBrand()) || "oppo".equals(getManufacturer()))) {
                            romVendor = "oppo";
                            isOppo = true;
                        } else {
                            isOppo = "oppo".equals(romVendor);
                        }

                        if (isOppo) {
                            romVersion = getSystemProperty("ro.build.version.opporom");
                        } else {
                            boolean isThirdVendor = true;
                            if (romVendor == null && ("".equals(getBrand()) || "".equals(getManufacturer()))) {
                                romVendor = "";
                            } else {
                                isThirdVendor = "".equals(romVendor);
                            }

                            if (isThirdVendor) {
                                romVersion = getSystemProperty("ro.build.version.emui");
                            }
                        }
                    }
                }

                String version = romVersion;
                if (version != null) {
                    romVersion = version.toLowerCase();
                }
            } catch (Throwable ignored) {
            }
        }

        return romVersion;
    }

    /**
     * Reaches the scan engine's isBigPixelsScanMemoryRich by reflection, so this class still works
     * when the engine class is absent. A missing class or method, or any error during the call,
     * answers false.
     */
    public static boolean isBigPixelsMemRich() {
        boolean memRich = false;
        try {
            Class engineUtils = Class.forName("com.alipay.mobile.mascanengine.AlipayMaEngineUtils");
            Method method = engineUtils.getMethod("isBigPixelsScanMemoryRich");
            memRich = (Boolean) method.invoke((Object) null);
        } catch (Throwable ignored) {
        }

        return memRich;
    }

    /**
     * Maps each non-empty name to a full permission: names containing "permission" are kept, and
     * the rest get a prefix, so "CAMERA" becomes "android.permission.CAMERA". Results are keyed by
     * the name as passed: "allow" when checkSelfPermission returns 0 (granted), "deny" otherwise.
     * Duplicate names collapse into one key, and a name whose check throws is left out of the map.
     */
    public static Map<String, String> checkPermissions(Context context, String[] permissions) {
        HashMap<String, String> hashMap = new HashMap<>();

        for (int j = 0; j < permissions.length; ++j) {
            String name = permissions[j];
            if (!TextUtils.isEmpty(name)) {
                String permission = name.contains("permission") ? name : "android.permission." + name;
                hashMap.put(name, permission);
            }
        }

        HashMap<String, String> results = new HashMap<>();
        for (String key : hashMap.keySet()) {
            try {
                int k = ContextCompat.checkSelfPermission(context, hashMap.get(key));
                if (k != 0) {
                    results.put(key, "deny");
                } else {
                    results.put(key, "allow");
                }
            } catch (Throwable ignored) {
            }
        }

        return results;
    }

    /**
     * Caches Build.MANUFACTURER in lower case; a failure leaves the field null, so the lookup is
     * retried next time.
     */
    public static String getManufacturer() {
        if (manufacturer == null) {
            try {
                manufacturer = Build.MANUFACTURER.toLowerCase();
            } catch (Throwable ignored) {
            }
        }

        return manufacturer;
    }

    @SuppressLint("NewApi")
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        String file = Environment.DIRECTORY_PICTURES + File.separator + "wv_save_image";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()));
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // IS_PENDING 1 hides the row from other apps while its bytes are written; it is cleared
        // once compression succeeds.
        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, file);
        Uri uri = MediaStore.Images.Media.getContentUri("external_primary");
        ContentResolver contentResolver = context.getContentResolver();
        uri = contentResolver.insert(uri, contentValues);
        FileOutputStream fileOutputStream = null;
        ParcelFileDescriptor parcelFileDescriptor = null;

        try {
            if (uri == null) {
                (new AndroidRuntimeException("android Q: save image error for uri is null")).printStackTrace();
                return false;
            }
            parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "", null);
            fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());

            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                (new AndroidRuntimeException("android Q: save image failed")).printStackTrace();
                return false;
            }
            // Clearing the values first means the update changes only IS_PENDING to 0 and leaves
            // the other columns alone.
            contentValues.clear();
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
            contentResolver.update(uri, contentValues, null, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // After an I/O failure the inserted row is removed, so no pending entry without data
            // is left behind.
            contentResolver.delete(uri, null, null);
            return false;
        } finally {
            // The stream is flushed and closed, and the descriptor closed, on every exit from the
            // try block, including the early returns.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the logger method once by reflection and caches it in logMethod. Any failure in the
     * lookup or the call is swallowed, so logging never throws into callers.
     */
    public static void invokeLogMethod(Class[] paramTypes, Object[] argValues) {
        try {
            if (logMethod == null) {
                logMethod = MPaasLogger.class.getMethod("", paramTypes);
            }
            logMethod.invoke(null, argValues);
        } catch (Throwable e) {
        }
    }

    /**
     * A null or empty URL returns null without touching CookieManager.
     */
    public static String getCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return CookieManager.getInstance().getCookie(url);
    }

    /**
     * Hands the name, value and properties to a new PostTask and starts it; nothing is returned to
     * the caller.
     */
    public static void postAsync(String name, String value, Map properties) {
        (new PostTask(name, value, properties)).execute();
    }

    /**
     * Maps the decoder's raw type code to a ResultMaType: 0 PRODUCT, 1 QR or TB_ANTI_FAKE, 2
     * MEDICINE or EXPRESS, 1024 DM, 2048 PDF417, 65536 ARCODE, 131072 NARROW, 262144 HMCODE and
     * 524288 WXTINYCODE. Any other code gives null.
     */
    public static ResultMaType toResultMaType(DecodeResult decodeResult) {
        int type = decodeResult.type;
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 1024) {
                        if (type != 2048) {
                            if (type != 65536) {
                                if (type != 131072) {
                                    if (type != 262144) {
                                        return type != 524288 ? null : ResultMaType.WXTINYCODE;
                                    } else {
                                        return ResultMaType.HMCODE;
                                    }
                                } else {
                                    return ResultMaType.NARROW;
                                }
                            } else {
                                // Type 65536 maps to ARCODE only when both the type and the
                                // subType equal ARCODE's type and discern type; otherwise the
                                // result is null.
                                int subType = decodeResult.subType;
                                ResultMaType arCode = ResultMaType.ARCODE;
                                boolean isArCode;
                                if (type == arCode.getType() && subType == arCode.getDiscernType()) {
                                    isArCode = true;
                                } else {
                                    isArCode = false;
                                }

                                return isArCode ? arCode : null;
                            }
                        } else {
                            return ResultMaType.PDF417;
                        }
                    } else {
                        return ResultMaType.DM;
                    }
                } else {
                    String strCode = decodeResult.strCode;
                    boolean isMedicine;
                    // A medicine code has 20 characters starting with "8", or 16 characters
                    // starting with "10" or "11". So "81234567890123456789" is MEDICINE, while a
                    // 16-character code starting with "12" is EXPRESS.
                    if (!TextUtils.isEmpty(strCode) && ((strCode.startsWith("8") && strCode.length() == 20 || (strCode.startsWith("10") || strCode.startsWith("11")) && strCode.length() == 16))) {
                        isMedicine = true;
                    } else {
                        isMedicine = false;
                    }

                    return isMedicine ? ResultMaType.MEDICINE : ResultMaType.EXPRESS;
                }
            } else {
                String strCode = decodeResult.strCode;
                boolean isAntiFake = false;
                if (!TextUtils.isEmpty(strCode)) {
                    // QR text whose parsed host, lower-cased, equals the compared host value
                    // becomes TB_ANTI_FAKE; other QR text, including text with no host, stays QR.
                    Uri uri = Uri.parse(strCode);
                    if (uri != null && !TextUtils.isEmpty(uri.getHost()) && TextUtils.equals("", uri.getHost().toLowerCase())) {
                        isAntiFake = true;
                    }
                }

                return isAntiFake ? ResultMaType.TB_ANTI_FAKE : ResultMaType.QR;
            }
        } else {
            return ResultMaType.PRODUCT;
        }
    }

    /**
     * Reads the whole file into one buffer sized from the channel length. A missing file or any
     * exception gives null, and both the stream and the channel are closed on every path.
     */
    public static byte[] readFile(File file) {
        FileInputStream stream = null;
        FileChannel channel = null;
        try {
            if (!file.exists()) {
                return null;
            }
            stream = new FileInputStream(file);
            channel = stream.getChannel();
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            channel.read(buffer);
            return buffer.array();
        } catch (Exception e) {
            WVLog.info("FileAccesser", "read loacl file failed");
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Resolves under the app's internal files directory. A null or empty subPath returns that
     * directory itself, and a nested subPath such as "a/b" creates every missing level.
     */
    public static File createDir(Context context, String subPath) {
        String path = context.getFilesDir().getAbsolutePath();
        if (!TextUtils.isEmpty(subPath)) {
            path = path + File.separator + subPath;
        }

        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Rejects a null context, and an empty permission array, with NullPointerException before
     * building the helper; the array reference is stored as given.
     */
    public static synchronized PermissionHelper createPermissionHelper(Context context, String[] permissions) {
        if (context == null) {
            throw new NullPointerException("context can not be null");
        }
        if (permissions.length == 0) {
            throw new NullPointerException("permissions can not be null");
        }
        PermissionHelper helper = new PermissionHelper();
        helper.context = context;
        helper.permissions = permissions;
        return helper;
    }

    /**
     * http and https URLs are fetched as a task on TaskExecutor, with FetchCallbackAdapter
     * carrying the outcome to callback. data: URLs are decoded on the calling thread and saved
     * through saveBitmap. Any other scheme reports an error at once.
     */
    public static void saveImage(Context context, String url, ResultCallback callback) {
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            if (url.startsWith("data:")) {
                // Everything after the first comma is taken as Base64, so
                // "data:image/png;base64,AAAA" yields "AAAA".
                String data = url.substring(url.indexOf(",") + 1);

                try {
                    byte[] bytes = Base64.decode(data.getBytes(), 0);
                    if (saveBitmap(context, BitmapFactory.decodeByteArray(bytes, 0, bytes.length))) {
                        callback.success();
                    } else {
                        callback.error("save image failed");
                    }
                } catch (Throwable e) {
                    // Bad Base64 or image data, and any exception thrown while saving, end in
                    // callback.error instead of escaping to the caller.
                    callback.error(e.getMessage());
                }
            } else {
                callback.error("unsupported url: " + url);
            }
        } else {
            // saveImage returns right after handing the fetch task to TaskExecutor, without
            // waiting for the download.
            UrlFetcher fetcher = UrlFetcher.getInstance();
            FetchCallbackAdapter adapter = new FetchCallbackAdapter(context, callback);
            if (url != null) {
                UrlFetchTask task = new UrlFetchTask(fetcher, url, adapter);
                TaskExecutor.getInstance().execute(task, null);
            }
        }
    }

    /**
     * Extracts every entry below outFilePath, adding a trailing slash when it is missing, and
     * returns true once the archive is exhausted. Entries whose canonical path leaves the target,
     * such as "../x", are skipped without writing. Once extraction starts, the caller's input
     * stream is closed on every path. After a failure the files already written stay in place and
     * the method returns false.
     */
    public static boolean unzip(InputStream in, String outFilePath) {
        if (in == null || outFilePath == null) {
            return false;
        }
        if (!outFilePath.endsWith("/")) {
            outFilePath = outFilePath + "/";
        }
        ZipInputStream zipIn = null;
        FileOutputStream out = null;
        try {
            zipIn = new ZipInputStream(in);
            byte[] buffer = new byte[1024];
            StringBuffer filePath = new StringBuffer(200);
            while (true) {
                ZipEntry entry = zipIn.getNextEntry();
                if (entry != null) {
                    filePath.append(entry.getName());
                    File outFile = new File(outFilePath + filePath.toString());
                    // The buffer is emptied right after use, so each entry name is resolved on its
                    // own rather than appended to the previous one.
                    filePath.delete(0, filePath.length());
                    if (isInsideDir(outFile, outFilePath)) {
                        if (entry.isDirectory()) {
                            outFile.mkdirs();
                        } else {
                            // Parent directories are created here for file entries whose directory
                            // entry came later in the archive or is missing.
                            if (!outFile.getParentFile().exists()) {
                                outFile.getParentFile().mkdirs();
                            }
                            out = new FileOutputStream(outFile);
                            while (true) {
                                // Copies the current entry in 1024-byte chunks until read reports
                                // the end of that entry.
                                int readCount = zipIn.read(buffer, 0, 1024);
                                if (readCount <= 0) {
                                    break;
                                }
                                out.write(buffer, 0, readCount);
                            }
                            out.close();
                        }
                    }
                } else {
                    try {
                        if (out != null) {
                            out.close();
                        }
                        zipIn.close();
                        in.close();
                    } catch (IOException e) {
                        WVLog.error("FileManager", "close Stream Exception:" + e.getMessage());
                    }
                    return true;
                }
            }
        } catch (Exception e2) {
            WVLog.error("FileManager", "" + e2.getMessage());
            try {
                if (out != null) {
                    out.close();
                }
                if (zipIn != null) {
                    zipIn.close();
                }
                in.close();
            } catch (IOException e) {
                WVLog.error("FileManager", "close Stream Exception:" + e.getMessage());
            }
        } catch (Throwable th) {
            try {
                if (out != null) {
                    out.close();
                }
                if (zipIn != null) {
                    zipIn.close();
                }
                in.close();
            } catch (IOException e) {
                WVLog.error("FileManager", "close Stream Exception:" + e.getMessage());
            }
            // Errors, unlike exceptions, are rethrown after the streams are closed.
            throw th;
        }
        return false;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so "out/../etc/x" fails.
     * Appending the separator before the prefix test keeps a sibling such as "/data/out2/f" from
     * passing for base "/data/out".
     */
    private static boolean isInsideDir(File file, String dirPath) throws IOException {
        String base = new File(dirPath).getCanonicalPath();
        String target = file.getCanonicalPath();
        if (target.equals(base)) {
            return true;
        }
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.startsWith(base);
    }

    /**
     * Hex-encodes the digest as two lower-case characters per byte, padding single digits, so byte
     * 0x0A becomes "0a" and 0xFF becomes "ff". An unknown algorithm surfaces as
     * IllegalStateException.
     */
    public static String fileDigest(byte[] fileBytes, String algorithm) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance(algorithm).digest(fileBytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Security exception", e);
        }
        StringBuilder builder = new StringBuilder(128);
        if (digest == null || digest.length <= 0) {
            return null;
        }
        for (byte b : digest) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    /**
     * Applies one operation and then rewrites the record through refreshFileInfo. Operation 1
     * rewrites it as it is, 2 adds a default expiry when none is set, 3 marks it invalid so it is
     * written with '_' separators, and 4 adds the default expiry and moves the position to the
     * channel's current size so the record is appended. Any other value returns the info unchanged
     * without writing.
     */
    public static FileInfo updateFileInfo(int operation, FileInfo fileInfo, FileChannel channel) {
        if (WVLog.isDebugEnabled()) {
            WVLog.debug("FileInfoParser", "updateFileInfo filename:" + fileInfo.fileName + "operation:" + operation);
        }

        long now;
        switch (operation) {
            case 1:
                refreshFileInfo(fileInfo, channel);
                break;
            case 2:
                now = System.currentTimeMillis();
                if (fileInfo.expireTime == 0L) {
                    // The default expiry is 300000 ms (five minutes) after now; an existing
                    // non-zero expiry is kept.
                    fileInfo.expireTime = 300000L + now;
                }

                refreshFileInfo(fileInfo, channel);
                break;
            case 3:
                fileInfo.valid = false;
                refreshFileInfo(fileInfo, channel);
                break;
            case 4:
                now = System.currentTimeMillis();
                if (fileInfo.expireTime == 0L) {
                    fileInfo.expireTime = 300000L + now;
                }

                try {
                    // If the size cannot be read, the old position is kept and the record is
                    // written there.
                    fileInfo.pos = channel.size();
                } catch (IOException e) {
                    WVLog.error("FileInfoParser", "updateFileInfo setPos error:" + fileInfo.fileName + ". fChannel.size():" + e.getMessage());
                }

                refreshFileInfo(fileInfo, channel);
                break;
            default:
                break;
        }

        return fileInfo;
    }

    /**
     * Creates missing parent directories and the file, then replaces the content with the buffer
     * and forces content and metadata to storage before returning true. A failure whose message
     * mentions ENOSPC is rethrown as NotEnoughSpace and the file is not deleted. Any other failure
     * deletes the file and returns false. A path with no parent returns false without writing.
     */
    public static boolean writeFile(File file, ByteBuffer buffer) throws NotEnoughSpace {
        FileChannel channel = null;
        FileOutputStream stream = null;
        try {
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (parentFile == null) {
                    return false;
                }
                parentFile.mkdirs();
                file.createNewFile();
            }
            stream = new FileOutputStream(file);
            channel = stream.getChannel();
            ((Buffer) buffer).position(0);
            channel.write(buffer);
            channel.force(true);
            return true;
        } catch (Exception e) {
            String message = e.getMessage();
            if (message != null && message.contains("ENOSPC")) {
                throw new NotEnoughSpace("not enouth space in flash");
            }
            file.delete();
            e.printStackTrace();
            return false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the file through MaDecode and tags each result with its ResultMaType. The call is
     * all or nothing: one null result, or one result with empty text, makes the whole call return
     * null, as do an empty path and an empty result set.
     */
    public static DecodeResult[] decodePicture(String path, int width, int height, boolean needDpmPos) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        DecodeResult[] decodeResults = MaDecode.codeDecodePictureWithQr(path, width, height, needDpmPos);
        if (decodeResults == null || decodeResults.length == 0) {
            return null;
        }
        ArrayList decodeList = new ArrayList();
        for (int i = 0; i < decodeResults.length; i++) {
            DecodeResult decodeResult = decodeResults[i];
            if (decodeResult == null) {
                return null;
            }
            if (TextUtils.isEmpty(decodeResult.strCode)) {
                return null;
            }
            decodeResult.resultMaType = toResultMaType(decodeResult);
            decodeList.add(decodeResult);
        }
        if (decodeList.size() > 0) {
            return (DecodeResult[]) decodeList.toArray(new DecodeResult[decodeList.size()]);
        }
        return null;
    }

    /**
     * Starts a span from FalcoGlobalTracer: a child of the holder's span context when one exists,
     * otherwise a new root span with a warning and stack trace logged. A null holder logs a
     * warning and returns null. A missing tracer, or any error while building, also yields null,
     * so callers must handle null.
     */
    public static Span startSpan(String module, String name, FalcoSpanHolder holder) {
        TracerSpan span = null;
        if (holder != null) {
            SpanRef spanRef = holder.spanRef;
            SpanContext spanContext;
            if (spanRef != null) {
                spanContext = spanRef.getContext();
            } else {
                spanContext = null;
            }
            try {
                Tracer tracer = FalcoGlobalTracer.get();
                if (tracer != null) {
                    Tracer.SpanBuilder builder = tracer.buildSpan(module, name);
                    if (spanContext != null) {
                        builder.asChildOf(spanContext);
                    } else {
                        WVLog.warn("FullTraceUtils", "spanContext=null " + StackTraceUtils.getStackTraceString(new Exception().fillInStackTrace()));
                    }
                    span = builder.start();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return span;
        }
        WVLog.warn("FullTraceUtils", "falcoSpan=null " + StackTraceUtils.getStackTraceString(new Exception().fillInStackTrace()));
        return null;
    }

    /**
     * When both the app's target SDK and the device are at API 24 or above, returns a FileProvider
     * content Uri whose authority is the package name plus ".interactProvider", because file Uris
     * cannot be handed to other apps there. Otherwise it returns a plain file Uri. A provider that
     * does not cover the file throws; the error is logged and null returned.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (context == null) {
            return null;
        }
        try {
            if (context.getApplicationInfo().targetSdkVersion >= 24 && Build.VERSION.SDK_INT >= 24) {
                return FileProvider.getUriForFile(context,
                        TextUtils.isEmpty(null) ? context.getPackageName() + ".interactProvider" : null, file);
            }
            return Uri.fromFile(file);
        } catch (Throwable e) {
            WVLog.info("WVUtils", "Failed to get file uri:" + e.getMessage());
            return null;
        }
    }

    /**
     * Caches Build.BRAND without changing its case, unlike getManufacturer.
     */
    public static String getBrand() {
        if (brand == null) {
            try {
                brand = Build.BRAND;
            } catch (Throwable ignored) {
            }
        }

        return brand;
    }

    /**
     * Applies the same all-or-nothing filtering as the path-only overload, but passes a context to
     * MaDecode and also returns null for a null context.
     */
    public static DecodeResult[] decodePicture(String path, Context context, int width, int height, boolean needDpmPos) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else if (context == null) {
            return null;
        } else {
            DecodeResult[] decodeResults = MaDecode.codeDecodePictureWithQr(path, context, width, height, needDpmPos);
            if (decodeResults != null && decodeResults.length != 0) {
                ArrayList decodeList = new ArrayList();

                for (int i = 0; i < decodeResults.length; ++i) {
                    DecodeResult decodeResult = decodeResults[i];
                    if (decodeResult == null) {
                        return null;
                    }

                    if (TextUtils.isEmpty(decodeResult.strCode)) {
                        return null;
                    }

                    decodeResult.resultMaType = toResultMaType(decodeResult);
                    decodeList.add(decodeResult);
                }

                if (decodeList.size() > 0) {
                    return (DecodeResult[]) decodeList.toArray(new DecodeResult[decodeList.size()]);
                }
            }

            return null;
        }
    }

    /**
     * Writes the file info line at its position; fields are joined by '~' when valid, '_' otherwise.
     */
    public static void refreshFileInfo(FileInfo fileInfo, FileChannel channel) {
        long startTime = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        // Unset times are written as thirteen zeros, so the two leading fields keep the width
        // parseFileInfo checks for when it expects separators at index 13 and 27.
        if (fileInfo.expireTime > 0L) {
            builder.append(fileInfo.expireTime);
        } else {
            builder.append("0000000000000");
        }

        builder.append(fileInfo.valid ? '~' : '_');
        if (fileInfo.lastModified > 0L) {
            builder.append(fileInfo.lastModified);
        } else {
            builder.append("0000000000000");
        }

        builder.append(fileInfo.valid ? '~' : '_');
        if (fileInfo.fileName == null) {
            builder.append("");
        } else {
            builder.append(fileInfo.fileName);
        }

        builder.append(fileInfo.valid ? '~' : '_');
        if (fileInfo.mimeType == null) {
            builder.append("");
        } else {
            builder.append(fileInfo.mimeType);
        }

        builder.append(fileInfo.valid ? '~' : '_');
        if (fileInfo.etag == null) {
            builder.append("");
        } else {
            builder.append(fileInfo.etag);
        }

        builder.append(fileInfo.valid ? '~' : '_');
        if (fileInfo.sha256 == null) {
            builder.append("");
        } else {
            builder.append(fileInfo.sha256);
        }

        builder.append(fileInfo.valid ? '~' : '_');
        // An empty encoding is written as "utf-8", so the last field is never empty and split
        // keeps all seven parts when the line is parsed.
        if (TextUtils.isEmpty(fileInfo.encoding)) {
            builder.append("utf-8");
        } else {
            builder.append(fileInfo.encoding);
        }

        if (WVLog.isDebugEnabled()) {
            WVLog.debug("FileInfo", "composeFileInfoStr:" + builder);
        }

        byte[] bytes = null;

        try {
            bytes = builder.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (bytes != null) {
            // One extra byte holds the newline (byte 10) that ends the record; rewinding to 0
            // makes the write send the whole line.
            ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 1);
            buffer.put(bytes);
            buffer.put((byte) 10);
            ((Buffer) buffer).position(0);

            try {
                // A positional write leaves the channel's own position unchanged, so a record can
                // be rewritten in place at fileInfo.pos; a failed write is only logged.
                channel.write(buffer, fileInfo.pos);
            } catch (IOException e) {
                WVLog.error("FileInfoParser", "refreshFileInfo: write error. " + e.getMessage());
            }

            if (WVLog.isDebugEnabled()) {
                WVLog.debug("FileInfoParser", "refreshFileInfo time cost:" + (System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * On API 29 and above, saves through MediaStore via saveBitmapToGallery. Below that, it writes
     * a file named by the current time in milliseconds plus ".jpg" into the public Pictures
     * directory at JPEG quality 100. It then asks the media scanner to index the file so it
     * appears in galleries. Returns false when the file cannot be opened or written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        File file;
        if (Build.VERSION.SDK_INT >= 29) {
            if (!saveBitmapToGallery(context, bitmap)) {
                WVLog.error("ImageTool", "save image failed");
                return false;
            } else {
                return true;
            }
        } else {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.valueOf(System.currentTimeMillis()) + ".jpg");

            try {
                FileOutputStream stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.close();
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
                return true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        }
    }

    /**
     * Decodes in two passes when both sizes are positive. The first pass reads bounds only; the
     * second uses a sample size from computeSampleSize, passing the smaller requested side and the
     * requested area, so 800 by 600 gives 600 and 480000 pixels. The sample size and bounds are
     * copied into holder. Any throwable is logged, and the method returns whatever bitmap was
     * decoded, or null.
     */
    public static Bitmap createThumbnail(FileDescriptor descriptor, int width, int height, com.alipay.ma.util.a_2 holder) {
        Bitmap bitmap = null;
        if (descriptor != null) {
            try {
                BitmapFactory.Options options;
                if (width > 0 && height > 0) {
                    options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFileDescriptor(descriptor, null, options);
                    int sampleSize = options.inSampleSize = computeSampleSize(options, Math.min(width, height), width * height);
                    options.inJustDecodeBounds = false;
                    options.inInputShareable = true;
                    options.inPurgeable = true;
                    holder.a = sampleSize;
                    holder.f = options.outHeight;
                    holder.e = options.outWidth;
                } else {
                    options = null;
                }
                // With null options the image is decoded at full size.
                bitmap = BitmapFactory.decodeFileDescriptor(descriptor, null, options);
                Bitmap.Config config = bitmap.getConfig();
                holder.b = config != null ? config.name() : "null";
                holder.f = options.outHeight;
                holder.e = options.outWidth;
            } catch (Throwable e) {
                ImageLog.error("ImageTool", "createThumbnail error:" + e.getMessage());
            }
        }
        return bitmap;
    }

    /**
     * Recursively removes a directory's contents; with deleteSelf false the directory itself stays
     * and the method returns false. It returns true only when deleteSelf is set and deleting file
     * itself succeeds; a null or missing file returns false.
     */
    public static boolean deleteFile(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            if (file.isDirectory()) {
                // listFiles can return null on an I/O error; the resulting NullPointerException is
                // caught below, and deleting file itself is still attempted.
                for (File child : file.listFiles()) {
                    if (child.isDirectory()) {
                        deleteFile(child, true);
                    } else {
                        try {
                            child.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (deleteSelf) {
            try {
                return file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Shrinks large bitmaps before decoding. The sample size is computed for a 1500-pixel side and
     * 2250000 pixels (1500 squared), so a 4000 by 3000 bitmap gets sample 2 and is decoded at 2000
     * by 1500. The scaled copy is recycled right after decoding, and the caller's bitmap is left
     * alone. Results follow the same all-or-nothing rule as decodePicture.
     */
    public static DecodeResult[] decodeBitmap(Bitmap bitmap, int width, int height, boolean needDpmPos, com.alipay.ma.util.a_2 holder) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = bitmap.getWidth();
        options.outHeight = bitmap.getHeight();
        int sampleSize = computeSampleSize(options, 1500, 2250000);
        holder.a = sampleSize;
        holder.d = options.outHeight;
        holder.c = options.outWidth;
        int scaledWidth = bitmap.getWidth();
        int scaledHeight = bitmap.getHeight();
        DecodeResult[] decodeResults;
        // Only a sample size above 1 creates a scaled copy; at 1 the original is decoded and the
        // decoded size written to holder equals the source size.
        if (sampleSize > 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / sampleSize, bitmap.getHeight() / sampleSize, false);
            decodeResults = MaDecode.codeDecodePictureWithQr(scaled, width, height, needDpmPos);
            scaledWidth = bitmap.getWidth() / sampleSize;
            scaledHeight = bitmap.getHeight() / sampleSize;
            scaled.recycle();
        } else {
            decodeResults = MaDecode.codeDecodePictureWithQr(bitmap, width, height, needDpmPos);
        }

        holder.e = scaledWidth;
        holder.f = scaledHeight;
        holder.b = bitmap.getConfig() != null ? bitmap.getConfig().name() : "null";
        DecodeResult[] results = null;
        if (decodeResults != null && decodeResults.length != 0) {
            ArrayList decodeList = new ArrayList();

            for (int i = 0; i < decodeResults.length; ++i) {
                DecodeResult decodeResult = decodeResults[i];
                if (decodeResult == null) {
                    return null;
                }

                if (TextUtils.isEmpty(decodeResult.strCode)) {
                    return null;
                }

                decodeResult.resultMaType = toResultMaType(decodeResult);
                decodeList.add(decodeResult);
            }

            if (decodeList.size() > 0) {
                results = (DecodeResult[]) decodeList.toArray(new DecodeResult[decodeList.size()]);
            }
        }

        return results;
    }

    /**
     * Uses the same two-pass sampled decode as createThumbnail, and decodes at full size when
     * either requested size is not positive. A missing file gives null; OutOfMemoryError is caught
     * and logged, which also gives null.
     */
    public static Bitmap decodeSampledFile(File file, int width, int height, com.alipay.ma.util.a_2 holder) {
        boolean exists = file.exists();
        Bitmap bitmap = null;
        if (exists) {
            BitmapFactory.Options options;
            if (width > 0 && height > 0) {
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);
                int sampleSize = options.inSampleSize = computeSampleSize(options, Math.min(width, height), width * height);
                options.inJustDecodeBounds = false;
                options.inInputShareable = true;
                options.inPurgeable = true;
                holder.a = sampleSize;
                holder.d = options.outHeight;
                holder.c = options.outWidth;
            } else {
                options = null;
            }

            try {
                bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                if (bitmap != null) {
                    Bitmap.Config config = bitmap.getConfig();
                    ImageLog.debug("TAG", "type=" + config.name());
                    holder.b = config.name();
                    holder.f = bitmap.getHeight();
                    holder.e = bitmap.getWidth();
                }
            } catch (OutOfMemoryError e) {
                ImageLog.debug("TAG", "" + e.getLocalizedMessage());
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Decodes a camera frame within a region. Without a rect, it uses a square of the smaller
     * side, offset horizontally by half the difference, with the offset rounded down to a multiple
     * of 4 and the size to a multiple of 8. For 1920 by 1080 that gives left 420 and size 1080,
     * the rect 420,0 to 1500,1080. Unlike the picture decoders, it drops bad results instead of
     * failing. It returns an empty array, not null, when none qualify.
     */
    public static DecodeResult[] decodeFrame(byte[] data, int width, int height, int frameFormat, Rect rect, int decodeType, float ratio) {
        Rect decodeRect;
        if (rect == null) {
            int left = Math.abs((width - height) / 2) & ~3;
            int size = Math.min(width, height) & ~7;
            decodeRect = new Rect(left, 0, left + size, size);
        } else {
            decodeRect = rect;
        }

        DecodeResult[] decodeResults = MaDecode.codeDecode(data, width, height, frameFormat, decodeRect, decodeType, "", null, ratio);
        if (decodeResults == null) {
            return null;
        }
        ArrayList<DecodeResult> decodeList = new ArrayList<DecodeResult>();
        for (DecodeResult decodeResult : decodeResults) {
            // A result is kept when it is non-null, has text, and its type OR'd with decodeType is
            // positive.
            if (decodeResult != null && !TextUtils.isEmpty(decodeResult.strCode) && (decodeResult.type | decodeType) > 0) {
                decodeResult.resultMaType = toResultMaType(decodeResult);
                decodeList.add(decodeResult);
            }
        }

        return decodeList.toArray(new DecodeResult[decodeList.size()]);
    }

    /**
     * Starts a MetricTask carrying the type and value.
     */
    public static void reportMetric(int type, String name, long value) {
        (new MetricTask(type, value)).execute();
    }

    /**
     * Caps the target at 10240 and reads the bounds first. The sample size is the long side
     * divided by the target, rounded and at least 1: a 4000 by 3000 image with maxX 1000 gets 4,
     * and an image smaller than the target gets 1.
     */
    public static Bitmap decodeScaledFile(String path, int maxX) {
        Bitmap result = null;

        int maxSize = maxX > 10240 ? 10240 : maxX;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int height = options.outHeight;
        int width = options.outWidth;
        int n = Math.round((float) ((height > width) ? height : width) / maxSize);
        if (n < 1) {
            n = 1;
        }
        options.inSampleSize = n;
        options.inJustDecodeBounds = false;
        result = BitmapFactory.decodeFile(path, options);

        return result;
    }

    /**
     * Copies src over dest in 2048-byte chunks, creating dest when needed and replacing any
     * existing content. A missing src or any exception returns false, and both streams are closed
     * on every path.
     */
    public static boolean copyFile(File src, File dest, byte[] bytes) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            if (!src.exists()) {
                if (WVLog.isDebugEnabled()) {
                    WVLog.info("FileManager", "src file not exist, " + src.getAbsoluteFile());
                }
                return false;
            }
            if (!dest.exists()) {
                dest.createNewFile();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] chunk = new byte[2048];
            while (true) {
                int read = in.read(chunk);
                if (read == -1) {
                    break;
                }
                out.write(chunk, 0, read);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scales the bitmap down so its long side fits maxLong and its short side fits maxShort.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, long maxLong, long maxShort) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide;
        int shortSide;
        if (width > height) {
            longSide = width;
            shortSide = height;
        } else {
            shortSide = width;
            longSide = height;
        }
        // A bitmap already within both limits is returned as the same object, not a copy.
        if (longSide <= maxLong && shortSide <= maxShort) {
            return bitmap;
        }
        // The smaller of the two ratios wins so that both sides fit: 4000 by 3000 with limits 2000
        // and 1000 gives ratios 0.5 and 0.333, so the result is about 1333 by 1000.
        float scale = (float) maxLong / longSide;
        float shortScale = (float) maxShort / shortSide;
        if (!(scale < shortScale)) {
            scale = shortScale;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * lowerBound comes from the pixel limit as floor(sqrt(w*h/maxNumOfPixels)); upperBound is the
     * largest size that keeps both sides at least minSideLength. A value of -1 disables either
     * limit. If upperBound is at least lowerBound and a side limit is set, upperBound is used;
     * otherwise lowerBound is used. The result is then rounded up to a power of two up to 8, or to
     * a multiple of 8 above 8.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = (double) options.outWidth;
        double h = (double) options.outHeight;
        ImageLog.debug("ImageTool", "computeInitialSampleSize w=" + w + "" + h);
        int sampleSize = 1;
        int bigPixelsSampleSize;
        // very large images use a fixed side length when memory allows
        if (h > 0.0D && w > 0.0D && h * w >= 9.0E7D) {
            boolean isMemRich = isBigPixelsMemRich();
            ImageLog.debug("ImageTool", "bigPixelsImagePreExecute isMemRich =" + isMemRich);
            if (isMemRich) {
                bigPixelsSampleSize = 3000;
            } else {
                bigPixelsSampleSize = -1;
            }
        } else {
            bigPixelsSampleSize = -1;
        }

        if (bigPixelsSampleSize > 0) {
            maxNumOfPixels = bigPixelsSampleSize * bigPixelsSampleSize;
            ImageLog.debug("ImageTool", "computeInitialSampleSize bigPixelsSampleSize=" + bigPixelsSampleSize + ",maxNumOfPixels=" + maxNumOfPixels);
            minSideLength = bigPixelsSampleSize;
        }

        int lowerBound;
        if (maxNumOfPixels == -1) {
            lowerBound = 1;
        } else {
            lowerBound = (int) Math.floor(Math.sqrt(w * h / maxNumOfPixels));
        }

        int upperBound;
        if (minSideLength == -1) {
            upperBound = 128;
        } else {
            double side = minSideLength;
            upperBound = (int) Math.min(Math.floor(w / side), Math.floor(h / side));
        }

        // Example: 12000 by 8000 with the memory-rich limits gives lowerBound
        // floor(sqrt(96e6/9e6)) = 3 and upperBound min(4, 2) = 2, so lowerBound 3 is used and
        // rounds up to 4.
        int initialSize = lowerBound;
        if (upperBound >= lowerBound) {
            if (maxNumOfPixels == -1 && minSideLength == -1) {
                initialSize = 1;
            } else if (minSideLength != -1) {
                initialSize = upperBound;
            }
        }

        if (initialSize <= 8) {
            // Doubling from 1 gives the smallest power of two not below initialSize, so 3 becomes
            // 4 and 5 becomes 8.
            while (sampleSize < initialSize) {
                sampleSize <<= 1;
            }
        } else {
            // Integer arithmetic rounds up to a multiple of 8: (10 + 7) / 8 * 8 = 16, while 16
            // stays 16.
            sampleSize = (initialSize + 7) / 8 * 8;
        }

        return sampleSize;
    }

    /**
     * Decodes Base64 with default flags and wraps the bitmap in a BitmapDrawable tied to resource.
     * Null input returns null at once; invalid Base64 or running out of memory also yields null.
     */
    public static Drawable base64ToDrawable(Resources resource, String base64String) {
        Drawable drawable = null;
        if (base64String == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64String, 0);
            InputStream inputStream = new ByteArrayInputStream(bytes);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                drawable = new BitmapDrawable(resource, bitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                drawable = null;
            }
        } catch (IllegalArgumentException ex) {
        }
        return drawable;
    }
}
