package com.bytedance.ttgame.rocketapi.account;

/**
 * Answer of an asynchronous account call: exactly one of the two methods runs, with the result.
 */
public interface IAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
