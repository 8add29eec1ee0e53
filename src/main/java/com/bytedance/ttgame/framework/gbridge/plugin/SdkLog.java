package com.bytedance.ttgame.framework.gbridge.plugin;

import android.util.Log;

/**
 * Log of the bridge modules. Messages may carry String.format arguments.
 */
public class SdkLog {

    private static final String PREFIX = "GSDK_";

    public static void v(String tag, String msg, Object... args) {
        Log.v(PREFIX + tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(PREFIX + tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(PREFIX + tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(PREFIX + tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(PREFIX + tag, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }
}
