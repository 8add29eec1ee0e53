/*
 * Gives callers one lazily created cached thread pool for background work and a main-looper
 * Handler for UI work. runOnMainThread runs the command inline when already on the main thread and
 * posts it otherwise; null commands are ignored.
 */
package com.jalrofen.together.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程调度工具类
 */
public class ThreadUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService executor;

    /**
     * synchronized so that concurrent first calls create only one pool.
     */
    public static synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }

        return executor;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void execute(Runnable command) {
        if (command != null) {
            getExecutor().execute(command);
        }
    }

    public static void runOnMainThread(Runnable command) {
        if (command == null) {
            return;
        }

        if (CommonUtil.isMainThread()) {
            command.run();
        } else {
            mainHandler.post(command);
        }
    }
}
