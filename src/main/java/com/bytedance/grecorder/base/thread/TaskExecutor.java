/*
 * Runs each submitted task on one shared pool of two fixed threads; tasks beyond two wait in the
 * pool's queue.
 */
package com.bytedance.grecorder.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
