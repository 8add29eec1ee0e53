package com.bytedance.ttgame.warship.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread, so record files are written and read in order. */
public class EnderThreadUtils {
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ender-io");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
