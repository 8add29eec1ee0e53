// Stand-in for the ByteDance TTNet Cronet library: its log, written to the Android log.
package com.ttnet.org.chromium.base;

import android.util.Log;

public class Logger {
    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
