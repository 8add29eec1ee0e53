package com.bytedance.sdk.account.api.call;

/**
 * Callback of a passport request, called on the main thread with the request's answer.
 */
public abstract class BaseApiCallback<T extends BaseApiResponse> {
    public abstract void onResponse(T response);
}
