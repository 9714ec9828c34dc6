/*
 * Installs itself as the process-wide default uncaught-exception handler and, on a crash, builds a
 * text report and writes it to LogUtils. The report is a timestamp line, then one key=value line
 * per entry in a map, then the stack traces of the exception and of each cause. The map holds two
 * values read through the PackageManager by reflection and every declared field of Build. The
 * class, method and field names for those reflective calls are kept as int or byte arrays and
 * rebuilt at run time by decryptIntString and decryptByteString. Both helpers need intKeys and
 * byteKeys, which the static initializer fills first. Most methods rewrite the static counters
 * flowCounter and flowState modulo 128, and the parity of the intermediate sum picks which branch
 * runs.
 */
package com.quariria.key.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.app.remote.StringCipher;
import com.quariria.key.components.implementation.log.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误报告.
 *
 */
public class QuaririaCrashHandler implements Thread.UncaughtExceptionHandler {
    /** 字节字符串解密使用的密钥. */
    public static int cipherKey;
    /**
     * This is an 18-entry key table read by decryptIntString. Each call clones it, so
     * StringCipher.reorderKeys permutes only the copy and this table stays as initIntKeys left it.
     */
    private static int[] intKeys;

    /** 时间相关参数. */
    public static final long SECOND = 1000, MINUTE = SECOND * 60, HOUR = MINUTE * 60, DAY = HOUR * 24;

    /** 按照常用的几种日期格式. */
    public static final String TIME_FORMAT_0 = "yyyy-MM-dd HH:mm:ss", TIME_FORMAT_1 = "MM-dd HH:mm", TIME_FORMAT_2 = "HH:mm";
    /**
     * This is a 39-entry table walked by decryptByteString, one entry per output byte after the
     * first. The computed start index plus the output length must stay inside it.
     */
    private static byte[] byteKeys;

    /** CrashHandler实例. */
    private static QuaririaCrashHandler INSTANCE = null;

    /** 控制流混淆使用的计数器. */
    private static int flowCounter;
    /**
     * This counter pairs with flowCounter. Each one is set to (the other + constant) % 128, and
     * the parity of the sum before the modulo decides the branch.
     */
    private static int flowState;

    /** 程序的Context对象. */
    private Context mContext;

    /** 系统默认的UncaughtException处理类. */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    static {
        // The order matters here: both key tables must be filled before any decrypt call.
        // initByteKeys then replaces this cipherKey of 0 with 185.
        cipherKey = 0;
        flowCounter = 1;
        initIntKeys();
        initByteKeys();
        // Worked example: initByteKeys leaves flowCounter at (0 + 15) % 128 = 15, so i is 28,
        // flowState becomes 28, and the even sum skips the branch below.
        int i = flowCounter + 13;
        flowState = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    /** 保证只有一个CrashHandler实例. */
    private QuaririaCrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式.
     *
     * @return QuaririaCrashHandler
     */
    public static QuaririaCrashHandler getInstance() {
        // The instance is created lazily, and null is checked again under the class lock so that
        // two racing callers do not each construct one.
        if (INSTANCE == null) {
            synchronized (QuaririaCrashHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new QuaririaCrashHandler();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 初始化.
     *
     * <p>注册Context对象,获取系统默认的UncaughtException处理器,设置该CrashHandler为程序的默认处理器
     *
     * @param ctx 上下文
     */
    public void init(Context ctx) {
        // On the odd-sum path, this stores the context and the previous default handler and then
        // installs this instance. init must run before a crash so that mContext is set when
        // collectDeviceInfo uses it.
        int i = flowState + 121;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            mContext = ctx;
            // The previous handler is read before setDefaultUncaughtExceptionHandler, so
            // mDefaultHandler keeps the earlier handler and not this one.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            return;
        }
        mContext = ctx;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        throw null;
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理.
     *
     * @param thread 线程
     * @param ex 异常
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // On the odd-sum path, if handlerCrash reports the crash handled, the process is killed
        // and exits with status 1. If it is not handled, the saved previous handler receives the
        // crash. The process is killed only when no previous handler was saved.
        int i = flowState + 71;
        flowCounter = i % 128;
        if (i % 2 != 0) {
            if (!handlerCrash(ex)) {
                int i3 = flowState + 81;
                flowCounter = i3 % 128;
                if (i3 % 2 == 0) {
                    throw null;
                }
                // This is the handler captured in init; it is null if none was installed before.
                Thread.UncaughtExceptionHandler uncaughtExceptionHandler = mDefaultHandler;
                if (uncaughtExceptionHandler != null) {
                    uncaughtExceptionHandler.uncaughtException(thread, ex);
                    return;
                }
            }
            Process.killProcess(Process.myPid());
            System.exit(1);
            return;
        }
        handlerCrash(ex);
        throw null;
    }

    /**
     * 自定义错误处理,收集错误信息并保存.
     *
     * @param ex 异常
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handlerCrash(Throwable ex) {
        // On the path that continues, i1 = flowCounter + 81 is even, so flowCounter is odd. A
        // non-null exception is reported and true is returned. For a null exception, flowCounter +
        // 119 is even, so false is returned and uncaughtException falls back to the previous
        // handler.
        int i = flowCounter;
        int i1 = i + 81;
        flowState = i1 % 128;
        if (i1 % 2 == 0) {
            if (ex == null) {
                i += 119;
                flowState = i % 128;
                return i % 2 != 0;
            }
            // The whole report string is built first and then passed to saveInfo in one piece.
            saveInfo(collectDeviceInfo(mContext, ex));
            int i2 = flowCounter + 93;
            flowState = i2 % 128;
            return true;
        }
        throw null;
    }

    /**
     * 收集设备参数信息.
     *
     * @param ctx 上下文
     * @param ex 异常
     * @return String
     */
    private String collectDeviceInfo(Context ctx, Throwable ex) {
        // All values put here must be Strings, because the output loop below casts each value to
        // String.
        Map<String, Object> infos = new HashMap<>();
        try {
            PackageManager pm = ctx.getPackageManager();
            int i = flowState + 27;
            flowCounter = i % 128;
            Object target;
            int intArg;
            // 通过反射调用, 调用抛出的异常以其原因重新抛出
            try {
                if (i % 2 == 0) {
                    // Both branches derive a one-byte seed from cipherKey, rebuild a class name
                    // and a no-argument method name, and invoke that method on ctx. Each branch
                    // also fixes intArg at 0 or 1 for the call below.
                    byte b = (byte) (cipherKey ^ 5);
                    Object[] className = new Object[1];
                    decryptByteString(b, b, b, className);
                    Class<?> c = Class.forName((String) className[0]);
                    byte b2 = byteKeys[23];
                    Object[] methodName = new Object[1];
                    decryptByteString(b2, b2, b2, methodName);
                    // A null parameter-type array looks up a no-argument method, and null args
                    // invokes it with none.
                    target = c.getMethod((String) methodName[0], (Class<?>[]) null).invoke(ctx, (Object[]) null);
                    intArg = 0;
                } else {
                    byte b = (byte) (cipherKey & 7);
                    Object[] className = new Object[1];
                    decryptByteString(b, b, b, className);
                    Class<?> c = Class.forName((String) className[0]);
                    byte b2 = byteKeys[38];
                    Object[] methodName = new Object[1];
                    decryptByteString(b2, b2, b2, methodName);
                    target = c.getMethod((String) methodName[0], (Class<?>[]) null).invoke(ctx, (Object[]) null);
                    intArg = 1;
                }
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            Object result;
            try {
                // args is filled as (target, intArg) to match the (String, int) signature looked
                // up below. Because of that, target must be a String when invoke runs.
                Object[] args = new Object[2];
                args[1] = intArg;
                args[0] = target;
                int[] classCipher = {255183802, 2061633012, 456264541, 296139493, -1406146485, 1289389419, 709421650,
                        1529263041, 483780909, -655976660, -1890919715, -349211073, -153897043, 483115396,
                        -1320648583, -1610095257, -829362238, -738114370};
                Object[] className = new Object[1];
                // The length is 33 minus a platform value shifted right by 16, so it stays 33
                // whenever that value is below 65536. It also fits within the 36 chars that 18
                // ints decrypt to.
                decryptIntString(classCipher, 33 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), className);
                Class<?> c = Class.forName(((String) className[0]).intern());
                int[] methodCipher = {-1648963830, -995022188, -1890919715, -349211073, 396240386, -273651741,
                        -1780323368, 475448740};
                Object[] methodName = new Object[1];
                decryptIntString(methodCipher, Gravity.getAbsoluteGravity(0, 0) + 14, methodName);
                // The method is invoked on pm, so a NameNotFoundException it throws is unwrapped
                // by the catch below and reaches the NameNotFoundException handler at the end of
                // the try.
                result = c.getMethod(((String) methodName[0]).intern(), String.class, int.class).invoke(pm, args);
            } catch (Throwable t) {
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
            // A null result skips both entries, which leaves only the Build fields in the map.
            if (result != null) {
                int[] intClassCipher = {255183802, 2061633012, 456264541, 296139493, -1406146485, 1289389419,
                        709421650, 1529263041, 483780909, -655976660, -1890919715, -349211073, 396240386,
                        -273651741, -1780323368, 475448740};
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Object[] intClassName = new Object[1];
                decryptIntString(intClassCipher, (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 29,
                        intClassName);
                Class<?> intClass = Class.forName(((String) intClassName[0]).intern());
                int[] intFieldCipher = {1620130801, 88368636, 1450314695, -1971123478, -857023011, -173287442};
                Object[] intFieldName = new Object[1];
                decryptIntString(intFieldCipher, 11 - (ViewConfiguration.getTapTimeout() >> 16), intFieldName);
                // The int field is read with getInt and stored as its decimal string.
                String intValue = new StringBuilder()
                        .append(intClass.getField(((String) intFieldName[0]).intern()).getInt(result)).toString();
                int[] textClassCipher = {255183802, 2061633012, 456264541, 296139493, -1406146485, 1289389419,
                        709421650, 1529263041, 483780909, -655976660, -1890919715, -349211073, 396240386,
                        -273651741, -1780323368, 475448740};
                Object[] textClassName = new Object[1];
                decryptIntString(textClassCipher, 30 - (Process.myTid() >> 22), textClassName);
                Class<?> textClass = Class.forName(((String) textClassName[0]).intern());
                int[] textFieldCipher = {1620130801, 88368636, -420171413, 1493806392, -204479367, 1917669319};
                Object[] textFieldName = new Object[1];
                decryptIntString(textFieldCipher, 11 - KeyEvent.keyCodeFromString(""), textFieldName);
                Object textValue;
                // When the text field read from result is non-empty, its value is stored.
                // Otherwise a fixed fallback string is stored in its place.
                if (!TextUtils.isEmpty(
                        (CharSequence) textClass.getField(((String) textFieldName[0]).intern()).get(result))) {
                    int[] valueClassCipher = {255183802, 2061633012, 456264541, 296139493, -1406146485, 1289389419,
                            709421650, 1529263041, 483780909, -655976660, -1890919715, -349211073, 396240386,
                            -273651741, -1780323368, 475448740};
                    Object[] valueClassName = new Object[1];
                    decryptIntString(valueClassCipher, Gravity.getAbsoluteGravity(0, 0) + 30, valueClassName);
                    Class<?> valueClass = Class.forName(((String) valueClassName[0]).intern());
                    int[] valueFieldCipher = {1620130801, 88368636, -420171413, 1493806392, -204479367, 1917669319};
                    Object[] valueFieldName = new Object[1];
                    decryptIntString(valueFieldCipher, 11 - Color.red(0), valueFieldName);
                    textValue = valueClass.getField(((String) valueFieldName[0]).intern()).get(result);
                } else {
                    int i2 = flowCounter + 49;
                    flowState = i2 % 128;
                    if (i2 % 2 != 0) {
                        throw null;
                    }
                    textValue = "\u6ca1\u6709\u7248\u672c\u540d\u79f0";
                }
                int[] intKeyCipher = {1620130801, 88368636, 1450314695, -1971123478, -857023011, -173287442};
                Object[] intKeyName = new Object[1];
                decryptIntString(intKeyCipher, 10 - TextUtils.lastIndexOf("", '0', 0), intKeyName);
                // The map keys are rebuilt from the same int arrays, with the same length of 11,
                // as the field names above. So each entry is keyed by the name of the field it was
                // read from.
                infos.put(((String) intKeyName[0]).intern(), intValue);
                int[] textKeyCipher = {1620130801, 88368636, -420171413, 1493806392, -204479367, 1917669319};
                Object[] textKeyName = new Object[1];
                decryptIntString(textKeyCipher, 11 - Drawable.resolveOpacity(0, 0), textKeyName);
                infos.put(((String) textKeyName[0]).intern(), textValue);
            }
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        // Every declared field of Build is added by its name. get(null) works only for static
        // fields, so an instance field, or a field whose value is null, throws here and is printed
        // and skipped.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        // The top exception is printed first, then each cause in the chain in turn until getCause
        // returns null.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            int i3 = flowState + 51;
            flowCounter = i3 % 128;
            if (i3 % 2 != 0) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
                continue;
            }
            cause.printStackTrace(printWriter);
            cause.getCause();
            throw null;
        }
        printWriter.close();
        String result = writer.toString();
        StringBuilder sb = new StringBuilder();
        // The layout is a TIME_FORMAT_0 timestamp line, then key=value lines in HashMap iteration
        // order, which is unspecified, then the trace text.
        sb.append(formatTime(TIME_FORMAT_0, System.currentTimeMillis()));
        sb.append("\n");
        for (Map.Entry<String, Object> entry : infos.entrySet()) {
            int i4 = flowState + 97;
            flowCounter = i4 % 128;
            String key = entry.getKey();
            String value = (String) entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }
        sb.append(result);
        return sb.toString();
    }

    /**
     * 保存错误信息.
     *
     * @param sb sb
     */
    private void saveInfo(String sb) {
        // The report goes unchanged to writeToFile; only the counters change around the call.
        int i = flowState + 95;
        flowCounter = i % 128;
        writeToFile(sb);
        int i2 = flowState + 37;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * 输出错误信息到日志.
     *
     * @param sb sb
     */
    private void writeToFile(String sb) {
        // The parity of flowCounter + 79 sets i to 0 or 1, and it is computed before logging.
        int i2 = flowCounter + 79;
        flowState = i2 % 128;
        int i = i2 % 2 != 0 ? 0 : 1;
        // Output goes to LogUtils under tag QuaririaCrash, and no file is opened.
        LogUtils.i("QuaririaCrash", sb);
        if (i != 1) {
            int i3 = 46 / 0;
        }
        int i4 = flowCounter + 91;
        flowState = i4 % 128;
    }

    /**
     * 格式化时间.
     *
     * @param format format
     * @param time time
     * @return String
     */
    public static String formatTime(String format, long time) {
        // A new SimpleDateFormat is built for each call, so no formatter instance is shared
        // between threads. Locale.CHINA fixes the locale-dependent text, and the default time zone
        // applies. For example, TIME_FORMAT_2 with a time of 09:05 local gives "09:05".
        DateFormat formatter = new SimpleDateFormat(format, Locale.CHINA);
        Date date = new Date();
        date.setTime(time);
        String format2 = formatter.format(date);
        int i2 = flowState + 71;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            return format2;
        }
        throw null;
    }

    /**
     * 解密以整型数组表示的字符串, 结果放入plainText[0].
     *
     * @param cipherText 密文
     * @param length 明文长度
     * @param plainText 输出
     */
    private static void decryptIntString(int[] cipherText, int length, Object[] plainText) {
        // Each pair of ints is one block. It goes through 16 rounds keyed by a fresh copy of
        // intKeys and comes out as four chars, and the first length chars become the result. The
        // working state lives in static StringCipher fields, so the whole loop holds
        // StringCipher.LOCK. cipherText needs an even count, and length must not exceed twice that
        // count, for example 36 for 18 ints.
        String str;
        synchronized (StringCipher.LOCK) {
            char[] block = new char[4];
            char[] chars = new char[cipherText.length << 1];
            int[] keys = (int[]) intKeys.clone();
            StringCipher.index = 0;
            while (true) {
                int i = StringCipher.index;
                if (i >= cipherText.length) {
                    break;
                }
                // Each int is split into its high and low 16-bit halves. Because chars are
                // unsigned, recombining them restores the original 32-bit left and right words.
                block[0] = (char) (cipherText[i] >> 16);
                block[1] = (char) cipherText[i];
                block[2] = (char) (cipherText[i + 1] >> 16);
                block[3] = (char) cipherText[i + 1];
                StringCipher.left = (block[0] << 16) + block[1];
                StringCipher.right = (block[2] << 16) + block[3];
                // The key copy is reordered both before and after each block, so it evolves from
                // block to block and the blocks must be processed in order.
                StringCipher.reorderKeys(keys);
                for (int round = 0; round < 16; round++) {
                    StringCipher.right = StringCipher.roundFunction(StringCipher.left ^= keys[round]) ^ StringCipher.right;
                    int temp = StringCipher.left;
                    StringCipher.left = StringCipher.right;
                    StringCipher.right = temp;
                }
                // The last round's swap is undone, then keys 16 and 17 are mixed into the halves,
                // so all 18 key entries get used.
                int temp = StringCipher.left;
                StringCipher.left = StringCipher.right;
                StringCipher.right = temp;
                StringCipher.right = temp ^ keys[16];
                StringCipher.left ^= keys[17];
                int left = StringCipher.left;
                block[0] = (char) (left >>> 16);
                block[1] = (char) left;
                int right = StringCipher.right;
                block[2] = (char) (right >>> 16);
                block[3] = (char) right;
                StringCipher.reorderKeys(keys);
                // Block n fills chars 2n through 2n+3, because index advances by 2 ints per block.
                int index = StringCipher.index;
                chars[index << 1] = block[0];
                chars[(index << 1) + 1] = block[1];
                chars[(index << 1) + 2] = block[2];
                chars[(index << 1) + 3] = block[3];
                StringCipher.index = index + 2;
            }
            // Any decrypted chars past length are dropped.
            str = new String(chars, 0, length);
        }
        plainText[0] = str;
    }

    /**
     * 解密以字节表示的字符串, 结果放入plainText[0].
     *
     * @param offsetSeed 决定byteKeys起始位置
     * @param lengthSeed 决定明文长度
     * @param valueSeed 决定首个字节的值
     * @param plainText 输出
     */
    private static void decryptByteString(short offsetSeed, short lengthSeed, short valueSeed, Object[] plainText) {
        // This produces lengthSeed * 9 + 14 bytes; for example, a seed of 2 gives 32. The first
        // byte is 103 - valueSeed * 6. Each later byte is the previous byte minus the next
        // byteKeys entry minus 8, reading from index 26 - offsetSeed * 22 onward.
        int length = lengthSeed * 9 + 14;
        int key = 103 - valueSeed * 6;
        int circle = 25 - offsetSeed * 22;
        byte[] keys = byteKeys;
        byte[] byteSequence = new byte[length];
        int last = length - 1;
        int subscript = 0;
        if (keys == null) {
            int i = flowCounter + 111;
            flowState = i % 128;
            key = key - last - 8;
        }
        while (true) {
            // circle is incremented before each write, so the first table read happens at the
            // start index plus 1.
            circle++;
            byteSequence[subscript] = (byte) key;
            if (subscript == last) {
                // String(byte[], int) sets each char's high byte to 0, so each byte becomes one
                // char equal to its unsigned value, from 0 to 255.
                plainText[0] = new String(byteSequence, 0);
                return;
            }
            byte b = keys[circle];
            int i = flowCounter + 79;
            flowState = i % 128;
            subscript++;
            key = key - b - 8;
        }
    }

    /**
     * This must run before any decryptIntString call, and the static initializer runs it first.
     */
    public static void initIntKeys() {
        intKeys = new int[] {
            -34112317, -269228481, 1311861701, -509804282, 1165921014, 2026716946,
            1072174565, -1323263414, -1472525106, 198527294, -1205173942,
            -1670811116, -1951660820, 460183885, -439699304, -605822631,
            60094797, 244514985
        };
    }

    /**
     * This fills byteKeys and sets cipherKey to 185. Both seed expressions in collectDeviceInfo
     * are computed from that value.
     */
    public static void initByteKeys() {
        int i = flowState;
        flowCounter = (i + 105) % 128;
        byteKeys = new byte[] {
            119, -22, -45, -28, -21, 2, -22, -5, -2, -3,
            46, -61, -20, -7, -14, 7, -17, -14, 62, -29,
            -52, -7, -14, 7, -27, -4, -6, -23, 28, -25,
            -10, -16, 2, -14, -6, 15, -27, -20, 0
        };
        cipherKey = 185;
        flowCounter = (i + 15) % 128;
    }

    /** 不经声明地抛出任意异常. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as it is, without a
        // checked-exception declaration. The declared RuntimeException return type lets callers
        // write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
