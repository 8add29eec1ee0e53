/*
 * Callback through which a bridge method reports either a success result or a failure value.
 */
package com.bytedance.ttgame.sdk.module.bridge;

import androidx.annotation.Keep;

@Keep
public interface IResultCallback {
    void onSuccess(final Object obj);

    void onFailed(Object obj);
}
