package com.bytedance.ttgame.module.screenrecord.api;

/**
 * The result of a stand-alone replay SDK call.
 */
public interface IIndieCallback<T> {
    void onSuccess(T result);

    void onError(int code, String message);
}
