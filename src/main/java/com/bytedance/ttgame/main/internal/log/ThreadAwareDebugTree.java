package com.bytedance.ttgame.main.internal.log;

import timber.log.Timber;

/**
 * Logcat tree that names the thread each line was logged on.
 */
public class ThreadAwareDebugTree extends Timber.DebugTree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        super.log(priority, tag, "[" + Thread.currentThread().getName() + "] " + message, t);
    }
}
