package com.bytedance.ttgame.module.cloud.api;

/**
 * Outcome of a cloud config load; a failure may still carry the addresses last known.
 */
public interface ICloudServiceCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
