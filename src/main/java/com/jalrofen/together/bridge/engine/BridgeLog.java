/*
 * Sends bridge messages to Logcat under one tag; debug and plain error output depend on enabled,
 * while exception and warning output always appear.
 */
package com.jalrofen.together.bridge.engine;

import android.util.Log;

public class BridgeLog {
    /**
     * Public and mutable, so any caller can switch debug and error output at runtime.
     */
    public static boolean enabled = false;

    private final static String TAG = "hamlet:GBridge";

    /**
     * 调试日志
     */
    public static void logDebug(String msg) {
        if (enabled){
            Log.d(TAG, msg);
        }
    }

    /**
     * 异常日志
     */
    public static void logException(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    /**
     * 错误日志
     */
    public static void logError(String msg) {
        if (enabled){
            Log.e(TAG, msg);
        }
    }

    public static void logWarn(String msg){
        Log.w(TAG,msg);
    }
}
