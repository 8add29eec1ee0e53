/*
 * Logging front end: each level writes to Logcat only when debugEnabled is set, and separately
 * forwards the message to the DebugLogger file log when fileLogEnabled is set. Both flags start
 * false, so nothing is written until configure is called.
 */
package com.jalrofen.together.util;

import android.text.TextUtils;
import android.util.Log;

import com.jalrofen.together.HamletEnvironment;
import com.jalrofen.together.analytics.DebugLogger;
import com.jalrofen.together.analytics.PageMonitor;

public class HamletLogUtil {

    private static boolean debugEnabled;
    private static boolean fileLogEnabled;

    public static void d(String tag, String msg) {
        debugForced(tag, msg, false);
    }

    /**
     * force only affects Logcat output. The file log still depends on fileLogEnabled alone, so d
     * and debugForced write identical file entries.
     */
    public static void debugForced(String tag, String msg, boolean force) {
        if (debugEnabled || force) {
            Log.d(tag, msg);
        }
        writeToFile(tag, msg, null);
    }

    public static void e(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
        writeToFile(tag, msg, null);
    }

    public static void eWithThrowable(String tag, String msg, Throwable throwable) {
        if (debugEnabled) {
            Log.e(tag, msg, throwable);
        }
        writeToFile(tag, msg, throwable);
    }

    /**
     * Only the tag and the environment decide this: PageMonitor messages are kept out of the file
     * log in internal builds, and msg and throwable are not looked at.
     */
    private static boolean shouldSkipFileLog(String tag, String msg, Throwable throwable) {
        return HamletEnvironment.isInternal && TextUtils.equals(tag, PageMonitor.TAG);
    }

    public static void i(String tag, String msg) {
        if(debugEnabled){
            Log.i(tag, msg);
        }
        writeToFile(tag, msg, null);
    }

    public static void iWithThrowable(String tag, String msg, Throwable throwable) {
        if(debugEnabled){
            Log.i(tag, msg, throwable);
        }
        writeToFile(tag, msg, throwable);
    }

    public static void configure(boolean debugEnabled, boolean fileLogEnabled) {
        HamletLogUtil.debugEnabled = debugEnabled;
        HamletLogUtil.fileLogEnabled = fileLogEnabled;
    }

    private static void writeToFile(String tag, String msg, Throwable throwable) {
        if (!fileLogEnabled || shouldSkipFileLog(tag, msg, throwable)) {
            return;
        }
        // Example: tag "A" with msg "b" becomes "tag=A, msg=b". When a throwable is given, ",
        // throwable=" and its full stack trace text are appended.
        DebugLogger.logDebug(throwable == null
                ? "tag=" + tag + ", msg=" + msg
                : "tag=" + tag + ", msg=" + msg + ", throwable=" + Log.getStackTraceString(throwable));
    }

    public static void w(String tag, String msg) {
        if(debugEnabled){
            Log.w(tag, msg);
        }
        writeToFile(tag, msg, null);
    }

}
