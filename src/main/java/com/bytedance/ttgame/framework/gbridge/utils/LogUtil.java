package com.bytedance.ttgame.framework.gbridge.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "GBridge";

    public static void d(String msg) {
        Log.d(TAG, msg);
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
