package com.bytedance.ttgame.rocketapi.pay;

/**
 * Outcome of a payment call: exactly one of the two methods is called.
 */
public interface IPayCallback<T> {
    void onSuccess(T result);

    void onFailed(T result);
}
