package com.bytedance.crash.runtime;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The crash monitor's own worker thread, where reports are assembled and sent.
 */
public final class RuntimeExecutor {
    private static Handler sHandler;

    private RuntimeExecutor() {
    }

    public static synchronized Handler getDefaultHandler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("npth-default");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }
}
