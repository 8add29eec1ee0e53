package com.bytedance.apm.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The monitor's background thread: reports, settings and uploads run here one after another.
 */
public final class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "apm-task");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void submitTask(Runnable task) {
        executor.submit(task);
    }
}
