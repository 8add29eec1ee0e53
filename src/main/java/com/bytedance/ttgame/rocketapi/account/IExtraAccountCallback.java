package com.bytedance.ttgame.rocketapi.account;

/**
 * Second answer of a channel login: the channel user id on success, the extra error code on
 * failure.
 */
public interface IExtraAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
