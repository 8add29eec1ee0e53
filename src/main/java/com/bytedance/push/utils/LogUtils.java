package com.bytedance.push.utils;

import android.util.Log;

/**
 * The push library's log; debug, verbose and info lines only show once debug is on.
 */
public class LogUtils {
    private static final String PREFIX = "BDPush_";
    private static volatile boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean debug() {
        return sDebug;
    }

    public static void v(String tag, String msg) {
        if (sDebug) {
            Log.v(PREFIX + tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(PREFIX + tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
