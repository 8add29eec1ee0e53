// Stand-in for the push common library's background queue.
package com.bytedance.common.push;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BufferQueue {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
