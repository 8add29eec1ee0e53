package com.bytedance.sdk.account.api.callback;

import com.bytedance.sdk.account.api.call.BaseApiCallback;
import com.bytedance.sdk.account.api.call.BaseApiResponse;

/**
 * Splits a passport answer into onSuccess and onError (with the error code).
 */
public abstract class ApiCallback<T extends BaseApiResponse> extends BaseApiCallback<T> {
    public abstract void onSuccess(T response);

    public abstract void onError(T response, int error);

    @Override
    public final void onResponse(T response) {
        if (response.success) {
            onSuccess(response);
        } else {
            onError(response, response.error);
        }
    }
}
