/*
 * Provides a single background thread for log-bypass storage tasks, available only in internal
 * test mode. The singleton is created lazily through the holder class on the first qualifying
 * getInstance call, and its instance initializer starts the pool then.
 */
package com.bytedance.apm.thread;

import com.bytedance.apm.ApmConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LogBypassExecutor {

    private volatile ExecutorService executor;

    private LogBypassExecutor() {}

    private static class InstanceHolder {

        static final LogBypassExecutor INSTANCE = new LogBypassExecutor();
    }

    public static LogBypassExecutor getInstance() {
        if (ApmConfig.isInternalTest()) {
            return InstanceHolder.INSTANCE;
        } else {
            // Outside internal test mode callers get null and must check before posting.
            return null;
        }
    }

    {
        // One worker thread, so posted tasks run one at a time in submission order.
        executor = Executors.newFixedThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable r) {
                return new Thread(r, "Apm_Log_Bypass_Store");
            }
        });
    }

    public void post(Runnable task) {
        executor.submit(task);
    }

}
