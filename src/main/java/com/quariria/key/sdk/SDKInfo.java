/*
 * Builds a plain-text device and app summary from the OS version, device model, heap limit, screen
 * metrics, cached details and the app version name. The package name, package info and version
 * name are obtained by reflection, with class, method and field names produced at run time by
 * decryptString or decodeBytes. opCounter and opState are shared static counters that almost every
 * method rewrites, and some branches depend on their parity, so the result of a call can depend on
 * which calls came before it. Reflection failures are passed on unchanged through rethrow.
 */
package com.quariria.key.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.strings.decode.DecodeState;
import com.quariria.key.cache.KeyCache;

public class SDKInfo {
    private static int opCounter = 1;

    private static byte[] dataTable;
    public static final int sdkFlag = 0x36;
    private static int opState;
    private static long xorKey;

    static {
        prefixProcess();
        dataTable = new byte[]{};
        int h = opCounter + 0x5b;
        opState = h % 0x80;
        if (h % 2 != 0) {
            int n3 = 16 / 0;
        }
    }

    /**
     * Returns a new object whose version, commit id and release date are all empty; context is not
     * read, and only opCounter changes.
     */
    public static QuaririaSDKVersion getSDKVersion(@NonNull Context context) {
        QuaririaSDKVersion QuaririaSDKVersion = new QuaririaSDKVersion();
        QuaririaSDKVersion.setVersion("");
        QuaririaSDKVersion.setCommitId("");
        QuaririaSDKVersion.setReleaseDate("");
        int h = opState + 0x53;
        opCounter = h % 0x80;
        int n3 = h % 2;
        return QuaririaSDKVersion;
    }

    /**
     * The parts are joined with empty separators and end with a newline; getSDKVersion runs three
     * times, and each call contributes empty text while also updating opCounter.
     */
    public static String getDetail(Context context) {
        String informationString =
            "" + getPhoneModel() + "" + getAllowMemorySize() + ""
                + getDisplayMetrics(context) + "" + getSystemVersion() + ""
                + KeyCache.getInstance().getPrimaryDetail() + "" + KeyCache.getInstance().getSecondaryDetail()
                + "" + getFullAppVersion(context) + ""
                + getSDKVersion(context).getVersion() + "" + getSDKVersion(context).getReleaseDate()
                + "" + getSDKVersion(context).getCommitId() + "\n";
        int h = opCounter + 0x65;
        opState = h % 0x80;
        if (h % 2 != 0) {
            int n3 = 13 / 0;
        }
        return informationString;
    }

    /**
     * The parity of opState plus 0x4d decides whether this throws before context is checked, so
     * the outcome depends on the counter state left by earlier calls.
     */
    private static String getPackageName(Context context) {
        int h = opState + 0x4d;
        opCounter = h % 0x80;
        if (h % 2 == 0) {
            throw new NullPointerException();
        }
        if (context == null) {
            int h2 = opState + 0x21;
            opCounter = h2 % 0x80;
            int n3 = h2 % 2;
            return "";
        }
        int h4 = opState + 0x51;
        opCounter = h4 % 0x80;
        int n4 = h4 % 2;
        // The class and method names come from dataTable through decodeBytes, and the method is
        // then called on context with no arguments.
        try {
            byte classKey = dataTable[38];
            Object[] className = new Object[1];
            decodeBytes(classKey, classKey, classKey, className);
            Class<?> cls = Class.forName((String) className[0]);
            byte methodKey = (byte) (dataTable[5] - 1);
            Object[] methodName = new Object[1];
            decodeBytes(methodKey, methodKey, methodKey, methodName);
            return (String)cls.getMethod((String) methodName[0], new Class[] {}).invoke(context, new Object[] {});
        } catch (Throwable th) {
            // Reflection wraps a failure from the invoked method in another throwable, so the
            // cause is rethrown when it exists so that callers see the original error.
            Throwable cause = th.getCause();
            if (cause != null) {
                throw rethrow(cause);
            }
            throw rethrow(th);
        }
    }

    /**
     * getPackageInfo is called twice, once to test for null and once for the value, so each of
     * those calls advances the counters on its own.
     */
    private static String getVersionName(Context context) {
        try {
            int h = opState + 0x11;
            opCounter = h % 0x80;
            int n3 = h % 2;
            if (context != null) {
                int h2 = opState + 0x47;
                opCounter = h2 % 0x80;
                int n4 = h2 % 2;
                if (getPackageInfo(context) != null) {
                    PackageInfo packageInfo = getPackageInfo(context);
                    Object[] className = new Object[1];
                    decryptString("", 44027 - TextUtils.getCapsMode("", 0, 0), className);
                    Class<?> cls = Class.forName(((String) className[0]).intern());
                    Object[] fieldName = new Object[1];
                    decryptString("", TextUtils.lastIndexOf("", '0') + 53610, fieldName);
                    // Reads a public field, whose name is decoded at run time, from the
                    // PackageInfo by reflection.
                    return (String) cls.getField(((String) fieldName[0]).intern()).get(packageInfo);
                }
            }
            // When there is no context or no package info, the parity of opState plus 0x13 decides
            // between returning empty text and throwing.
            int h3 = opState + 0x13;
            opCounter = h3 % 0x80;
            if (h3 % 2 != 0) {
                return "";
            }
            throw new NullPointerException();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static String getSystemVersion() {
        int h = opCounter + 0x17;
        opState = h % 0x80;
        int n3 = h % 2;
        String releaseStringI = Build.VERSION.RELEASE;
        int h2 = opCounter + 0xd;
        opState = h2 % 0x80;
        if (h2 % 2 != 0) {
            throw new NullPointerException();
        }
        return releaseStringI;
    }

    /**
     * Reads Build.MODEL; the counters change, but the returned value does not depend on them.
     */
    public static String getPhoneModel() {
        int h = opState + 0x2b;
        opCounter = h % 0x80;
        int n3 = h % 2;
        String phoneModel = Build.MODEL;
        int h2 = opState + 0x67;
        opCounter = h2 % 0x80;
        int n2 = h2 % 2;
        return phoneModel;
    }

    /**
     * getDetail does not include the brand; the counters are updated as in getPhoneModel.
     */
    public static String getPhoneBrand() {
        int h = opCounter + 0x65;
        opState = h % 0x80;
        int n3 = h % 2;
        String phoneBrand = Build.BRAND;
        int h2 = opState + 0x19;
        opCounter = h2 % 0x80;
        if (h2 % 2 == 0 ? true : false) {
            int n2 = 41 / 0;
        }
        return phoneBrand;
    }

    /**
     * The flags value passed to the package lookup is 0 or 1, chosen by the parity of opState plus
     * 0x3d.
     */
    private static PackageInfo getPackageInfo(Context context) {
        int h = opState + 0x3d;
        opCounter = h % 0x80;
        boolean plainFlags = h % 2 != 0;
        PackageManager packageManager;
        String packageName;
        int flags;
        try {
            if (plainFlags) {
                packageManager = context.getPackageManager();
                packageName = getPackageName(context);
                flags = 0;
            } else {
                packageManager = context.getPackageManager();
                packageName = getPackageName(context);
                flags = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        int h2 = opCounter + 0x19;
        opState = h2 % 0x80;
        int n3 = h2 % 2;
        try {
            Object[] args = new Object[] {packageName, flags};
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            Object[] className = new Object[1];
            // The decoding key is a constant adjusted by the sign of a library value, which is -1,
            // 0 or 1.
            decryptString("", (packedPosition < 0 ? -1 : (packedPosition == 0 ? 0 : 1)) + 62701, className);
            Class<?> cls = Class.forName(((String) className[0]).intern());
            long uptimeMillis = SystemClock.uptimeMillis();
            Object[] methodName = new Object[1];
            decryptString("", 32252 - (uptimeMillis < 0 ? -1 : (uptimeMillis == 0 ? 0 : 1)), methodName);
            // Calls a method, whose name is decoded at run time, with a String and an int
            // parameter on the package manager, passing the package name and the chosen flags.
            return (PackageInfo) cls.getMethod(((String) methodName[0]).intern(), String.class, int.class)
                    .invoke(packageManager, args);
        } catch (Throwable th) {
            // Any Exception, whether thrown directly or as the cause of a reflection failure, is
            // printed and gives null; only Errors and other non-Exception throwables propagate.
            Throwable cause = th.getCause();
            Throwable thrown = cause != null ? cause : th;
            if (thrown instanceof Exception) {
                thrown.printStackTrace();
                return null;
            }
            throw rethrow(thrown);
        }
    }

    private static String getAllowMemorySize() {
        // The maximum heap size is given in KiB and cut to an int; for example, 268435456 bytes
        // gives "262144".
        String allowMemorySizeStringI = ((int)(Runtime.getRuntime().maxMemory() / 1024)) + "";
        int h = opState + 3;
        opCounter = h % 0x80;
        if (h % 2 == 0 ? true : false) {
            int i = 36 / 0;
            return allowMemorySizeStringI;
        }
        return allowMemorySizeStringI;
    }

    private static String getDisplayMetrics(Context context) {
        // Only an Activity has a window manager to query; for any other context the result is
        // empty text, after two parity checks on opCounter.
        if (!(context instanceof Activity)) {
            int h2 = opCounter + 0x2d;
            opState = h2 % 0x80;
            if (h2 % 2 != 0) {
                throw new NullPointerException();
            }
            int h3 = opCounter + 0x25;
            opState = h3 % 0x80;
            if (h3 % 2 != 0) {
                throw new NullPointerException();
            }
            return "";
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int i3 = displayMetrics.widthPixels;
        int i2 = displayMetrics.heightPixels;
        int i4 = displayMetrics.densityDpi;
        float f2 = displayMetrics.density;
        // Width, height, dpi and density are joined with no separators; for example, 1080, 2340,
        // 440 and 2.75 give "108023404402.75" followed by a newline.
        String displayMetricsLong =
            i3 + "" + i2 + "" + i4 + "" + f2 + "\n";
        return displayMetricsLong;
    }

    private static String getFullAppVersion(Context context) {
        int h;
        // A null version name becomes the text "null" when it is joined into the string.
        String fullAppVersionStringI = "" + getVersionName(context) + "";
        h = opState + 0x57;
        opCounter = h % 0x80;
        int n3 = h % 2;
        return fullAppVersionStringI;
    }

    /**
     * Decodes an obfuscated string by XOR-ing each char with its position times the given key
     * and with {@link #xorKey}; the result is stored in {@code objArray[0]}.
     */
    private static void decryptString(String bytes, int n, Object[] objArray) {
        char[] cArray = bytes != null ? bytes.toCharArray() : null;
        String decoded;
        // The lock is needed because the key and the loop index are static fields in DecodeState,
        // and concurrent decodes would overwrite each other's values.
        synchronized (DecodeState.lock) {
            DecodeState.key = n;
            char[] cArray2 = new char[cArray.length];
            DecodeState.index = 0;
            while (DecodeState.index < cArray.length) {
                int position = DecodeState.index;
                // The multiplication happens before the XORs; because xorKey is a long, the
                // expression becomes a long, and the char cast keeps only its low 16 bits.
                cArray2[position] = (char) (cArray[position] ^ DecodeState.key * position ^ xorKey);
                DecodeState.index++;
            }
            decoded = new String(cArray2);
        }
        objArray[0] = decoded;
    }

    /**
     * Sets the key that decryptString uses; calling it again sets the same value again.
     */
    public static void prefixProcess() {
        xorKey = -4746630233463093476L;
    }

    /**
     * Decodes an obfuscated string from {@link #dataTable}; the result is stored in {@code result[0]}.
     */
    private static void decodeBytes(byte start, short shift, int length, Object[] result) {
        byte[] localdataTable = dataTable;
        // The first output byte is start * 6 + 97, so start 1 gives 103, and table reads begin at
        // index shift * 22 + 4.
        int decodeIndex = start * 6 + 97;
        int arrayIndex = shift * 22 + 4;
        // The output size is 23 - 9 * length, so length 1 gives 14 bytes and length 2 gives 5.
        byte[] buff = new byte[23 - (9 * length)];
        int count = buff.length - 1;
        int index = -1;
        int value;

        decode: {
            if (localdataTable != null) {
                value = decodeIndex;
                index++;
                buff[index] = (byte) value;
                if (index == count) {
                    break decode;
                }
                decodeIndex = localdataTable[arrayIndex];
            } else {
                int h = opCounter + 1;
                opState = h % 0x80;
                int n3 = h % 2;
                value = count;
            }
            while (true) {
                // Each later byte is the previous value minus the current table byte minus 8; for
                // example, 103 followed by a table byte of 10 gives 85.
                value = value - decodeIndex - 8;
                arrayIndex++;
                int h = opCounter + 0x21;
                opState = h % 0x80;
                int n3 = h % 2;
                index++;
                buff[index] = (byte) value;
                if (index == count) {
                    break;
                }
                decodeIndex = localdataTable[arrayIndex];
            }
        }

        // The constructor with a high byte of 0 maps each byte to the char of its unsigned value,
        // with no charset decoding.
        result[0] = new String(buff, 0);
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
