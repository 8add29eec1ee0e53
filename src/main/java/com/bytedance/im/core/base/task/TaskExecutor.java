package com.bytedance.im.core.base.task;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.im.core.base.executor.ExecutorFactory;
import com.bytedance.im.core.internal.utils.IMLog;

/**
 * Runs work on the IM core's worker thread, one task after another, and hands each result to its
 * callback on the main thread. A task that throws gives its callback null.
 */
public final class TaskExecutor {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskExecutor() {
    }

    public static <T> void execute(final ITaskRunnable<T> task, final ITaskCallback<T> callback) {
        ExecutorFactory.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.onRun();
                } catch (RuntimeException e) {
                    IMLog.error("TaskExecutor task failed", e);
                }
                if (callback != null) {
                    final T value = result;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCallback(value);
                        }
                    });
                }
            }
        });
    }
}
