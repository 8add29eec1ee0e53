package com.bytedance.im.core.base.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM core's worker thread. One thread keeps database work in the order it was handed in.
 */
public final class ExecutorFactory {
    private static final ExecutorService DEFAULT = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "IM-WORKER");
        thread.setDaemon(true);
        return thread;
    });

    private ExecutorFactory() {
    }

    public static ExecutorService getDefaultExecutor() {
        return DEFAULT;
    }
}
