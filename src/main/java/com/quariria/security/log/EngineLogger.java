/*
 * Sends error, debug and info messages to an optional listener and to a log file under the app's
 * files directory; error and info messages also go to logcat. Each public call checks the enabled
 * flag and level, then prefixes the caller's file, method and line. It passes the text to a new
 * thread, which runs saveLog and then writeLogFile. writeLogFile adds a header with app identity,
 * version fields and a timestamp, then appends to the newest log file that has not expired or
 * starts a new one, deleting expired files on the way. The pair counter/lastCounter is shared
 * static state that is advanced throughout. Reflective class, method and field names are rebuilt
 * at runtime by decodeString and decodeKeyString.
 */
package com.quariria.security.log;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.cipher.CipherState;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static state and static methods, so every caller in the process shares one listener,
 * one level and one pair of counters.
 */
public class EngineLogger {
    /**
     * Starts at 0 and is set to 158 by initKeyBytes during class initialisation.
     */
    public static int DEFAULT_STATE = 0;
    /**
     * Folded by XOR, together with keyInt and keyChar, into every character decodeString produces;
     * set in initKeyState.
     */
    private static long keyLong;
    /**
     * Single listener slot; setLogListener replaces it, and null means no callback is made.
     */
    private static LogListener listener;
    /**
     * Byte table read by decodeKeyString and indexed by the reflective lookups; assigned in
     * initKeyBytes.
     */
    private static byte[] keyBytes;
    private static char keyChar;
    private static int keyInt;
    // rolling state, stepped on most calls
    private static int counter = 1;
    /**
     * Used as the tag when setLogListener logs through logError.
     */
    private static String simpleName;
    /**
     * Master switch checked first by each of logError, logDebug and logInfo.
     */
    private static boolean enabled;
    /**
     * Threshold: error needs a value above 0, debug at least 3, info at least 4, so the initial 5
     * lets all three through.
     */
    private static int logLevel;
    private static String TAG;
    /**
     * Retention window in milliseconds: 1296000000 / 86400000 = 15 days; it is the intervalTime
     * every log method passes down.
     */
    private static long maxAge;
    /**
     * Size limit in bytes: 500 * 1024 * 1024 = 524288000; larger files are left out of the
     * candidates for reuse and deletion.
     */
    private static long maxSize;
    /**
     * Partner of counter: most methods add a constant to one of the pair and store the sum mod 128
     * in the other, so both stay in 0..127.
     */
    private static int lastCounter;

    static {
        initKeyState();
        initKeyBytes();
        simpleName = EngineLogger.class.getSimpleName();
        enabled = true;
        logLevel = 5;
        TAG = "idk_security_engineLog";
        maxAge = 1296000000L;
        maxSize = 524288000L;
        // Worked trace: initKeyBytes sets counter to 0 + 99 = 99 and lastCounter to (99 + 29) %
        // 128 = 0, so here step = 99 + 45 = 144 and lastCounter becomes 16.
        int step = counter + 45;
        lastCounter = step % 128;
        if (step % 2 != 0) {
            int trap = 56 / 0;
        }
    }

    /**
     * This method saves the specified logging information.
     * @param msg the text of log
     * @param logLevel
     * 1：error
     * 3：debug
     * 4：info
     * @param intervalTime save logs within the specified time period
     */
    public static void saveLog(final String msg, final int logLevel, final long intervalTime) {
        // Public entry for writing one entry synchronously on the calling thread; the log methods
        // reach it through writeInBackground instead.
        int step = counter + 55;
        lastCounter = step % 128;
        boolean odd = step % 2 != 0;
        // writeLogFile is static synchronized, so entries from concurrent background threads are
        // written one at a time.
        writeLogFile(msg, logLevel, intervalTime);
        if (!odd) {
            return;
        }
        throw null;
    }

    /**
     * set a listener for logging
     */
    public static void setLogListener(LogListener logListener) {
        // Logs a line under simpleName before storing the listener, so the new listener does not
        // receive that line.
        int step = counter + 75;
        lastCounter = step % 128;
        if (step % 2 == 0) {
            logError(simpleName, "setLogListener  fixed crash");
            listener = logListener;
            return;
        }
        logError(simpleName, "setLogListener  fixed crash");
        listener = logListener;
        throw null;
    }

    /**
     * output error information
     *
     * @param msg      the text of log
     */
    public static void logError( final String msg) {
        // Tagless variant: the text goes out under the bare TAG.
        int step = lastCounter + 31;
        counter = step % 128;
        if (step % 2 != 0) {
            // The two-argument call already writes to logcat, notifies any listener and queues the
            // file write.
            logError(null, msg);
            LogListener logListener = listener;
            if (logListener != null) {
                int step1 = counter + 41;
                lastCounter = step1 % 128;
                int parity1 = step1 % 2;
                // The listener is notified a second time, here with the literal tag "null".
                logListener.getLog("null", msg);
                int step2 = counter + 115;
                lastCounter = step2 % 128;
                int parity2 = step2 % 2;
            }
            return;
        }
        logError(null, msg);
        throw null;
    }

    /**
     * output error information
     *
     * @param tag such as class name
     * @param msg the text of log
     */
    public static void logError(final String tag, final String msg) {
        // Level-1 path: logcat at error priority, then the listener on the calling thread, then a
        // background file write.
        int step = lastCounter + 71;
        counter = step % 128;
        int parity = step % 2;
        if (!enabled) {
            return;
        }
        // Zero or a negative level silences errors and, by the thresholds below, every other level
        // too.
        if (logLevel <= 0) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        String stringLocal;
        // With tag "Foo" the logcat tag becomes "idk_security_engineLog:Foo"; a null or empty tag
        // leaves the bare TAG.
        if (TextUtils.isEmpty(tag)) {
            stringLocal = TAG;
        } else {
            stringLocal = TAG + ":" + tag;
        }

        // Must be called directly from here so that stack index 2 in buildCallerInfoString is this
        // method's caller.
        String content = buildCallerInfoString().append(msg).toString();
        Log.e(stringLocal, content);
        LogListener logListener = listener;
        if (logListener != null) {
            int step1 = counter + 41;
            lastCounter = step1 % 128;
            int parity1 = step1 % 2;
            logListener.getLog(stringLocal, content);
        }
        // Level 1 passes writeLogFile's level filter, and maxAge becomes both the file-name suffix
        // and the expiry window.
        writeInBackground(content, 1, maxAge);
    }

    /**
     * output debug information
     *
     * @param tag such as class name
     * @param msg the text of log
     */
    public static void logDebug(final String tag, final String msg) {
        // Debug output goes only to the listener and the file; nothing is written to logcat.
        if (!enabled) {
            int step = counter + 47;
            lastCounter = step % 128;
            int parity = step % 2;
            return;
        }
        // Needs logLevel 3 or more, so a level of 1 or 2 keeps errors but drops debug.
        if (logLevel < 3) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            int step = counter + 67;
            lastCounter = step % 128;
            if (step % 2 == 0) {
                return;
            }
            throw null;
        }
        String stringLocal = TextUtils.isEmpty(tag) ? TAG : TAG + ":" + tag;
        String content = buildCallerInfoString().append(msg).toString();
        LogListener logListener = listener;
        if (logListener != null) {
            int step = lastCounter + 27;
            counter = step % 128;
            boolean even = step % 2 == 0;
            logListener.getLog(stringLocal, content);
            if (even) {
                int trap = 97 / 0;
            }
        }
        // Level 3 still passes writeLogFile's check, which lets levels up to 4 through.
        writeInBackground(content, 3, maxAge);
    }

    /**
     * output info information
     *
     * @param tag   such as class name
     * @param msg   the text of log
     */
    public static void logInfo(final String tag, final String msg) {
        if (!enabled) {
            return;
        }
        // Info is the most verbose level here, written only when logLevel is 4 or more.
        if (logLevel < 4) {
            int step = counter + 57;
            lastCounter = step % 128;
            int parity = step % 2;
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            int step = counter + 41;
            lastCounter = step % 128;
            int parity = step % 2;
            return;
        }
        String stringLocal;
        if (!TextUtils.isEmpty(tag)) {
            stringLocal = TAG + ":" + tag;
        } else {
            int step = lastCounter + 111;
            counter = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            stringLocal = TAG;
        }

        String content = buildCallerInfoString().append(msg).toString();
        // Info priority in logcat; the file entry uses level 4.
        Log.i(stringLocal, content);
        LogListener logListener = listener;
        if (logListener != null) {
            logListener.getLog(stringLocal, content);
        }
        writeInBackground(content, 4, maxAge);
    }

    private static StringBuilder buildCallerInfoString() {
        // Index 0 is this method, 1 the logError/logDebug/logInfo that called it, and 2 that
        // method's caller. Through wrappers such as error() or logError(msg), index 2 is the
        // wrapper itself.
        StackTraceElement caller = (new Throwable()).fillInStackTrace()
                .getStackTrace()[2];
        StringBuilder callerString = new StringBuilder("[").append(
                caller.getFileName()).append(" ").append(
                caller.getMethodName()).append("() :: line ");
        callerString.append(caller.getLineNumber()).append("] ");

        int step = counter + 77;
        lastCounter = step % 128;
        int parity = step % 2;
        return callerString;
    }

    /**
     * Starts a new thread for each message, so callers never wait for file I/O. The order of
     * entries in the file follows the order in which threads win writeLogFile's lock.
     */
    private static void writeInBackground( String content,  int logLevel, long intervalTime) {
        // Copies into final locals so the anonymous Runnable can capture them.
        final String content_local = content;
        final int logLevel_local = logLevel;
        final long intervalTime_local = intervalTime;

        new Thread(new Runnable() {
            @Override
            public void run() {
                saveLog(content_local, logLevel_local, intervalTime_local);
            }
        }).start();

        int step = counter + 67;
        lastCounter = step % 128;
        int parity = step % 2;
    }

    /**
     * Builds one entry of header, timestamp and message, then picks the target file: the newest
     * file still inside the window is reused, otherwise a fresh name is used. Any Throwable is
     * rethrown unchanged through rethrow.
     */
    private static synchronized void writeLogFile( String msg,  int logLevel, long intervalTime) {
        try {
            StringBuilder logString = new StringBuilder();

            // State is refreshed before getContext is read. Without a context the entry is dropped
            // silently.
            AppContext.state.refresh();
            Context appContext = AppContext.getContext();
            if (appContext == null) {
                return;
            }
            // levels above 4 are not written to file
            if (logLevel > 4) {
                return;
            }

            try {
                PackageManager packageManager = appContext.getPackageManager();
                int step = counter + 45;
                lastCounter = step % 128;
                int parity = step % 2;

                Object applicationId;
                // Calls a no-argument method, named by decodeKeyString, on the app context. Its
                // result is the first argument to the PackageManager call below.
                try {
                    byte classSeed = keyBytes[38];
                    Object[] className = new Object[1];
                    decodeKeyString(classSeed, classSeed, (byte) (classSeed + 1), className);
                    Class<?> ownerClass = Class.forName((String) className[0]);
                    byte[] bytes = keyBytes;
                    byte methodSeed = (byte) (bytes[5] - 1);
                    byte methodSize = bytes[38];
                    Object[] methodName = new Object[1];
                    decodeKeyString(methodSeed, methodSeed, methodSize, methodName);
                    applicationId = ownerClass.getMethod((String) methodName[0], (Class<?>[]) null)
                            .invoke(appContext, (Object[]) null);
                } catch (Throwable throwable) {
                    // Reflection wraps failures of the invoked method; rethrowing the cause
                    // surfaces the real exception, for example NameNotFoundException for the catch
                    // further down.
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }

                Object info;
                try {
                    // The two arguments match the (String, int) signature looked up below: the
                    // value obtained above and the int 16384.
                    Object[] args = new Object[2];
                    args[1] = 16384;
                    args[0] = applicationId;
                    int seed = -1482449448 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    char mask = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                    Object[] className = new Object[1];
                    decodeString("",
                            "\0\0\0\0", seed, "", mask, className);
                    Class<?> managerClass = Class.forName(((String) className[0]).intern());
                    int methodSeed = View.resolveSizeAndState(0, 0, 0);
                    char methodMask = (char) (ExpandableListView.getPackedPositionChild(0L) + 61342);
                    Object[] methodName = new Object[1];
                    decodeString("",
                            "\0\0\0\0", methodSeed, "", methodMask, methodName);
                    info = managerClass.getMethod(((String) methodName[0]).intern(), String.class, int.class)
                            .invoke(packageManager, args);
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }

                // The bracketed header holds the same context value as the applicationID, followed
                // by two fields read reflectively from the returned info object.
                logString.append("[applicationID = ");
                String applicationIdString;
                try {
                    byte classSeed = keyBytes[38];
                    Object[] className = new Object[1];
                    decodeKeyString(classSeed, classSeed, (byte) (classSeed + 1), className);
                    Class<?> ownerClass = Class.forName((String) className[0]);
                    byte[] bytes = keyBytes;
                    byte methodSeed = (byte) (bytes[5] - 1);
                    byte methodSize = bytes[38];
                    Object[] methodName = new Object[1];
                    decodeKeyString(methodSeed, methodSeed, methodSize, methodName);
                    applicationIdString = (String) ownerClass.getMethod((String) methodName[0], (Class<?>[]) null)
                            .invoke(appContext, (Object[]) null);
                } catch (Throwable throwable) {
                    Throwable cause = throwable.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw throwable;
                }
                logString.append(applicationIdString);
                logString.append(",versionName = ");

                int nameClassSeed = View.MeasureSpec.getSize(0);
                char nameClassMask = (char) (53481 - KeyEvent.getDeadChar(0, 0));
                Object[] nameClassName = new Object[1];
                decodeString("",
                        "\0\0\0\0", nameClassSeed, "", nameClassMask, nameClassName);
                Class<?> nameInfoClass = Class.forName(((String) nameClassName[0]).intern());
                int nameFieldSeed = 2128850305 - TextUtils.lastIndexOf("", '0', 0);
                float scrollFriction = ViewConfiguration.getScrollFriction();
                char nameFieldMask = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
                Object[] nameFieldName = new Object[1];
                decodeString("", "\0\0\0\0", nameFieldSeed,
                        "", nameFieldMask, nameFieldName);
                // Reads the field named by the decoded string as a String and appends it after the
                // versionName label.
                logString.append((String) nameInfoClass.getField(((String) nameFieldName[0]).intern()).get(info));
                logString.append(",versionCode = ");

                int codeClassSeed = ExpandableListView.getPackedPositionType(0L);
                char codeClassMask = (char) (53481 - TextUtils.getOffsetBefore("", 0));
                Object[] codeClassName = new Object[1];
                decodeString("",
                        "\0\0\0\0", codeClassSeed, "", codeClassMask, codeClassName);
                Class<?> codeInfoClass = Class.forName(((String) codeClassName[0]).intern());
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                int codeFieldSeed = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 1021803531;
                char codeFieldMask = (char) (ViewConfiguration.getTouchSlop() >> 8);
                Object[] codeFieldName = new Object[1];
                decodeString("", "\0\0\0\0", codeFieldSeed,
                        "", codeFieldMask, codeFieldName);
                // getInt reads this field as an int, so it must be an int-compatible primitive
                // field on the info object.
                logString.append(codeInfoClass.getField(((String) codeFieldName[0]).intern()).getInt(info));

                logString.append("]");
                // Timestamp with year, month and day, then HH:mm:ss, rendered with Locale.CHINESE.
                logString.append(formatDate(System.currentTimeMillis(), "yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss"));
                logString.append(msg);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            AppContext.state.refresh();
            String dirName;
            // The main process and other processes write to separate directories, so the files of
            // each process are kept and rotated on their own.
            if (isMainProcess(AppContext.getContext())) {
                dirName = "/idk_security_engine_log/";
            } else {
                dirName = "/idk_security_engine_push_log/";
            }

            String dirPathString = appContext.getFilesDir() + dirName;
            File dir = new File(dirPathString);
            // mkdirs also creates missing parents; its boolean result is ignored.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // listFiles returns null on an I/O error or when the path is not a directory; that
            // case is treated the same as an empty directory.
            File[] logFiles = dir.listFiles();
            String sdTimeString = formatDate(new Date(), "");

            // The name has the form log_<time>_<intervalTime>.log, for example ending in
            // _1296000000.log for maxAge, so both values can later be parsed back from the name.
            String logFilePath = appContext.getFilesDir().getPath()
                    + dirName + "/log_" + sdTimeString + "_"
                    + intervalTime + ".log";
            if (logFiles == null || logFiles.length <= 0) {
                appendToFile(logFilePath, logString);
                return;
            }

            List<String> list = new ArrayList<>();
            List<File> list1 = Arrays.asList(logFiles);
            // Arrays.asList is backed by logFiles, so the in-place sort puts the newest-modified
            // file first.
            sortByModifiedDesc(list1);
            for (File f2 : list1) {
                int step = counter + 101;
                lastCounter = step % 128;
                int parity = step % 2;
                // Files over maxSize are excluded, so they are neither reused nor deleted by this
                // pass.
                if (f2.length() <= maxSize) {
                    list.add(f2.getName());
                }
            }

            List<Long> logTimeList = new ArrayList<>();
            List<Long> intervalTimeList = new ArrayList<>();
            for (String fileName : list) {
                if (TextUtils.isEmpty(fileName) || !fileName.contains("_")) {
                    continue;
                }
                int step = counter + 45;
                lastCounter = step % 128;
                if (step % 2 == 0) {
                    // For "log_<time>_<interval>.log" the split gives ["log", "<time>",
                    // "<interval>.log"]; index 1 is parsed as a time and index 2 loses ".log" and
                    // becomes a long.
                    String[] splits = fileName.split("_");

                    if (splits != null && splits.length > 0) {
                        logTimeList.add(parseTime(splits[1], ""));

                        intervalTimeList.add(Long.parseLong(splits[2]
                                .replace(".log", "")));
                    }
                    continue;
                }
                fileName.split("_");
                throw null;
            }

            List<Integer> deleteList = new ArrayList<>();
            // Compares each file's age with intervalTime. For example, with a 15-day window, a
            // 20-day-old file is deleted and a 3-day-old file is kept.
            for (int i = 0; i < logTimeList.size(); i++) {
                if (System.currentTimeMillis() - logTimeList.get(i) >= intervalTime) {
                    deleteFile(appContext.getFilesDir().getPath() + dirName
                            + "/" + list.get(i));
                } else {
                    int step = counter + 21;
                    lastCounter = step % 128;
                    if (step % 2 != 0) {
                        // Despite the list's name, these are the indices of kept files.
                        deleteList.add(i);
                        throw null;
                    }
                    deleteList.add(i);
                }
            }

            // Because of the newest-first sort, the first kept index is the most recent file
            // inside the window, and the entry is appended there.
            if (deleteList.size() > 0) {
                File file = new File(appContext.getFilesDir()
                        .getPath()
                        + dirName
                        + "/"
                        + list.get(deleteList.get(0)));
                if (file.exists()) {
                    appendToFile(file.getAbsolutePath(), logString);
                    return;
                }
            }
            // 追加
            appendToFile(logFilePath, logString);
        } catch (Throwable throwable) {
            // Passes checked and unchecked throwables through unwrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Sorts the given list in place; returning 1 when f1 is older orders files from newest to
     * oldest, and equal times compare as 0.
     */
    private static List<File> sortByModifiedDesc(List<File> files) {
        Collections.sort(files, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                File f1 = (File) o1;
                File f2 = (File) o2;
                if (f1.lastModified() < f2.lastModified()) {
                    return 1;
                }
                if (f1.lastModified() == f2.lastModified()) {
                    return 0;
                }
                return -1;
            }
        });
        int step = counter + 29;
        lastCounter = step % 128;
        if (step % 2 == 0) {
            return files;
        }
        throw null;
    }

    /**
     * Appends one entry plus a newline at the end of the file, creating the file first if needed.
     * The file is closed in finally whether or not the write fails.
     */
    private static void appendToFile(String filePath, StringBuilder logString) {
        File file = new File(filePath);
        RandomAccessFile ra = null;
        try {
            // If createNewFile returns false, the method gives up without writing.
            if (!file.exists()) {
                int step = counter + 59;
                lastCounter = step % 128;
                int parity = step % 2;
                if (!file.createNewFile()) {
                    int base = counter;
                    int step1 = base + 37;
                    lastCounter = step1 % 128;
                    if (step1 % 2 == 0) {
                        base += 81;
                        lastCounter = base % 128;
                        int parity1 = base % 2;
                        return;
                    }
                    throw null;
                }
            }

            ra = new RandomAccessFile(file, "");
            // Seeking to the current length makes the write an append instead of an overwrite from
            // offset 0.
            ra.seek(file.length());
            // getBytes uses the platform default charset, so the bytes on disk follow that
            // encoding.
            ra.write(logString.toString().getBytes());
            ra.write("\n".getBytes());

            AppContext.state.refresh();
            isMainProcess(AppContext.getContext());
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException is printed and not passed on, so a failed write loses the entry
            // without the caller knowing.
            if (ra == null) {
                int step = counter + 31;
                lastCounter = step % 128;
                if (step % 2 != 0) {
                    throw null;
                }
            }
        } finally {
            // Close failures are only printed, so the original outcome is kept.
            if (ra != null) {
                try {
                    ra.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the file if present; the boolean result of delete is ignored, so a failed delete
     * leaves the file for the next pass.
     */
    private static void deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
            int step = lastCounter + 109;
            counter = step % 128;
            int parity = step % 2;
        }
        int step = counter + 87;
        lastCounter = step % 128;
        int parity = step % 2;
    }

    /**
     * Returns true only when the running-process entry whose pid equals this process's pid has a
     * processName equal to the string read reflectively from the context. A null context, a null
     * service or list, or no match gives false.
     */
    private static boolean isMainProcess(Context context) {
        try {
            if (context != null) {
                int pid = android.os.Process.myPid();
                ActivityManager mActivityManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                if (mActivityManager != null && mActivityManager
                        .getRunningAppProcesses() != null) {
                    // getRunningAppProcesses is called again for the loop, separately from the
                    // null check.
                    for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                            .getRunningAppProcesses()) {
                        if (appProcess.pid == pid) {
                            int step = counter + 23;
                            int next = lastCounter = step % 128;
                            int parity = step % 2;
                            int step1 = next + 17;
                            counter = step1 % 128;
                            int parity1 = step1 % 2;
                            String packageName;
                            try {
                                byte classSeed = keyBytes[38];
                                Object[] className = new Object[1];
                                decodeKeyString(classSeed, classSeed, (byte) (classSeed + 1), className);
                                Class<?> ownerClass = Class.forName((String) className[0]);
                                byte[] bytes = keyBytes;
                                byte methodSeed = (byte) (bytes[5] - 1);
                                byte methodSize = bytes[38];
                                Object[] methodName = new Object[1];
                                decodeKeyString(methodSeed, methodSeed, methodSize, methodName);
                                packageName = (String) ownerClass.getMethod((String) methodName[0], (Class<?>[]) null)
                                        .invoke(context, (Object[]) null);
                            } catch (Throwable throwable) {
                                Throwable cause = throwable.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw throwable;
                            }
                            // The process name is compared with the result of the reflective
                            // no-argument call on the context.
                            if (packageName.equals(appProcess.processName)) {
                                return true;
                            }
                        }
                        int step2 = counter + 73;
                        lastCounter = step2 % 128;
                        int parity2 = step2 % 2;
                    }
                }
                return false;
            }
            int step = counter + 63;
            lastCounter = step % 128;
            int parity = step % 2;
            return false;
        } catch (Throwable throwable) {
            // Reflection failures leave through rethrow unchanged, so the caller's catch in
            // writeLogFile handles them.
            throw rethrow(throwable);
        }
    }

    /**
     * A new SimpleDateFormat is created on each call, so concurrent callers share no formatter.
     */
    private static String formatDate(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINESE);
        String timeString = sdf.format(new Date(time));
        int step = lastCounter + 51;
        counter = step % 128;
        int parity = step % 2;
        return timeString;
    }

    private static String formatDate(Date data, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINESE);
        String timeString = sdf.format(data);
        int step = lastCounter + 57;
        counter = step % 128;
        if (step % 2 != 0) {
            return timeString;
        }
        throw null;
    }

    /**
     * On a ParseException the stack trace is printed and -1 is returned. The age test in
     * writeLogFile then sees a very large age and treats the file as expired.
     */
    private static long parseTime(String timeString,String format) {
        DateFormat sdfDate = new SimpleDateFormat(format);
        long time;
        try {
            time = sdfDate.parse(timeString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return -1L;
        }
        int step = lastCounter + 7;
        counter = step % 128;
        if (step % 2 != 0) {
            return time;
        }
        throw null;
    }

    // stream cipher over the data chars, seeded by the key and value seeds
    private static void decodeString(String data, String valueSeed, int offset, String keySeed, char mask, Object[] out) {
        char[] keySeedChars = keySeed != null ? keySeed.toCharArray() : null;
        char[] valueSeedChars = valueSeed != null ? valueSeed.toCharArray() : null;
        char[] dataChars = data != null ? data.toCharArray() : null;
        String decoded;
        // CipherState.index and lastChar are shared statics, so the loop must hold
        // CipherState.LOCK to keep concurrent decodes from mixing their state.
        synchronized (CipherState.LOCK) {
            // The seed arrays are cloned so that callers' strings stay unchanged while the key
            // stream mutates them.
            char[] tripleKey = keySeedChars.clone();
            char[] tripleValue = valueSeedChars.clone();
            // mask alters the first key char and offset is added to the third value char; the two
            // together select the key stream.
            tripleKey[0] = (char) (mask ^ tripleKey[0]);
            tripleValue[2] += (char) offset;
            int length = dataChars.length;
            char[] receiveArray = new char[length];
            CipherState.index = 0;
            // Each position updates one of four key/value slots, chosen by index mod 4, from the
            // previous state, giving one key-stream char per data char.
            while (CipherState.index < length) {
                int index = CipherState.index;
                int valueIndex = (index + 2) % 4;
                int keyIndex = (index + 3) % 4;
                // The product is taken mod 65535 for the next key char; the matching division by
                // 65535 feeds the carry into the value slot.
                char next = CipherState.lastChar = (char) ((tripleKey[index % 4] * 32718 + tripleValue[valueIndex]) % 65535);
                tripleValue[keyIndex] = (char) ((tripleKey[keyIndex] * 32718 + tripleValue[valueIndex]) / 65535);
                tripleKey[keyIndex] = next;
                int position = CipherState.index;
                // The output char is the data char XOR the fresh key char XOR keyLong, keyInt and
                // keyChar; the result is narrowed back to a char.
                receiveArray[position] = (char) (int) (dataChars[position] ^ tripleKey[keyIndex] ^ keyLong ^ keyInt ^ keyChar);
                CipherState.index = position + 1;
            }
            decoded = new String(receiveArray);
        }
        out[0] = decoded;
    }

    // rebuilds a string by stepping through the key bytes
    private static void decodeKeyString(int start, short offset, byte size, Object[] out) {
        // The parity of lastCounter + 65 chooses between two formulas for the start index, length
        // and first value.
        int step = lastCounter + 65;
        int next = step % 128;
        counter = next;
        int keyIndex;
        byte[] key;
        int length;
        int value;
        if (step % 2 == 0) {
            keyIndex = offset * 95 + 82;
            key = keyBytes;
            // Java uses only the low five bits of an int shift distance, so >>> 118 shifts by 118
            // & 31 = 22.
            length = (size >>> 118) + 49;
            value = (start << 3) + 85;
        } else {
            keyIndex = offset * 22 + 4;
            key = keyBytes;
            length = size * 9 + 14;
            value = start * 6 + 97;
        }
        byte[] result = new byte[length];
        int delta;
        int position;
        if (key == null) {
            next += 119;
            lastCounter = next % 128;
            int parity = next % 2;
            delta = keyIndex;
            position = 0;
        } else {
            // The first output byte is the starting value itself.
            result[0] = (byte) value;
            position = 1;
            if (position == length) {
                out[0] = new String(result, 0);
                return;
            }
            delta = key[keyIndex];
        }
        while (true) {
            keyIndex++;
            // Each later byte is the previous value minus the current key byte minus 8, truncated
            // to a byte. For example, from 100 with key byte 2 the next value is 90.
            value = value - delta - 8;
            result[position++] = (byte) value;
            if (position == length) {
                break;
            }
            delta = key[keyIndex];
        }
        // new String(bytes, 0) sets each char's high byte to zero, so each byte becomes a char in
        // 0..255.
        out[0] = new String(result, 0);
    }

    /**
     * Assigns the byte table and sets DEFAULT_STATE; it runs from the static block before any
     * decoding.
     */
    public static void initKeyBytes() {
        int step = lastCounter + 99;
        int next = counter = step % 128;
        int parity = step % 2;
        keyBytes = new byte[]{};
        DEFAULT_STATE = 158;
        int step1 = next + 29;
        lastCounter = step1 % 128;
        if (step1 % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * Sets the three XOR constants that decodeString folds into each output char.
     */
    public static void initKeyState() {
        keyInt = 0;
        keyChar = '\ubcd5';
        keyLong = 0L;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // the names the engine's classes log under
    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void error(String msg) {
        logError(msg);
    }

    public static void errorMessage(String msg) {
        logError(msg);
    }

    public static void e(String tag, String msg) {
        logError(tag, msg);
    }

    /**
     * Warnings take the same route as errors: level 1, logcat error priority and the same file.
     */
    public static void warn(String tag, String msg) {
        logError(tag, msg);
    }

    public static void w(String tag, String msg) {
        logError(tag, msg);
    }

    /**
     * Routed to logInfo, so the caller's location in the entry is this wrapper rather than its own
     * caller.
     */
    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    /**
     * Routed to logDebug, so these messages skip logcat and reach only the listener and the file.
     */
    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    /**
     * Callback invoked on the logging thread with the composed tag and the caller-prefixed
     * message, before the file write is queued.
     */
    public interface LogListener {
        void getLog(String tag, String msg);
    }
}
