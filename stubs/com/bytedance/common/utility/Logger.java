// Stand-in for the base utility library's Logger: logcat at or above a level.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {

    private static volatile int sLevel = Log.WARN;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static boolean debug() {
        return sLevel <= Log.DEBUG;
    }

    public static void v(String tag, String msg) {
        if (sLevel <= Log.VERBOSE) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sLevel <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sLevel <= Log.WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (sLevel <= Log.ERROR) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }
}
