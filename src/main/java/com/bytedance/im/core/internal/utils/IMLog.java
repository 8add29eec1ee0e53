package com.bytedance.im.core.internal.utils;

import android.util.Log;

/**
 * Logcat output of the IM core under the tag "imsdk". Debug and info lines are written only while
 * enabled (IMClient.init takes the switch from the config); warnings and errors always are.
 */
public final class IMLog {
    private static final String TAG = "imsdk";
    private static volatile boolean enabled;

    private IMLog() {
    }

    public static void setEnabled(boolean enabled) {
        IMLog.enabled = enabled;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void log(String msg) {
        info(msg);
    }

    public static void i(String msg, Throwable t) {
        if (enabled) {
            Log.i(TAG, msg, t);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void logError(String msg, Throwable t) {
        error(msg, t);
    }
}
