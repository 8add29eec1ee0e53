package com.bytedance.ttgame.module.loccom.api.callback;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Outcome of a location lookup.
 */
public interface LocationCallback<T> {
    void onSuccess(T result);

    void onFailed(GSDKError error);
}
