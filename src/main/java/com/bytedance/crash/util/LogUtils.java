package com.bytedance.crash.util;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "npth";

    private LogUtils() {
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, "crash monitor error", throwable);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
