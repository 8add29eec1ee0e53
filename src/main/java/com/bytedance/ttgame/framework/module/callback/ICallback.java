package com.bytedance.ttgame.framework.module.callback;

/**
 * Result of an asynchronous SDK call. Success and failure carry the same type, so a failure
 * passes back a value of T that describes what went wrong (a GSDKError, a response with a code).
 */
public interface ICallback<T> {

    void onSuccess(T result);

    void onFailed(T result);
}
