package com.bytedance.im.core.base.task;

/**
 * Work run off the main thread by TaskExecutor.
 */
public interface ITaskRunnable<T> {
    T onRun();
}
