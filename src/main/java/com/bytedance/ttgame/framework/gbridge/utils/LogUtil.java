package com.bytedance.ttgame.framework.gbridge.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "GBridge";

    /** Set by the host app; debug lines are written only while it is on. */
    public static boolean DEBUG = false;

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
