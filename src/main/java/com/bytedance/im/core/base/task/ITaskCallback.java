package com.bytedance.im.core.base.task;

/**
 * Receives an ITaskRunnable's result on the main thread.
 */
public interface ITaskCallback<T> {
    void onCallback(T result);
}
