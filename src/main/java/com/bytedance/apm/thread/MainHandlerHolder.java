/*
 * Holds one Handler bound to the main looper, created when the class loads, so code on any thread
 * can post work to the main thread.
 */
package com.bytedance.apm.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;

public class MainHandlerHolder {

    private static volatile Handler mainHandler;

    static {
        new HashSet<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Handler getDefaultMainHandler() {
        return mainHandler;
    }

}
