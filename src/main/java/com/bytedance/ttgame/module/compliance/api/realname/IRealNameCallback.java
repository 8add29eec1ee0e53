/*
 * A callback with two outcomes; both handlers run on the main thread and may receive null.
 */
package com.bytedance.ttgame.module.compliance.api.realname;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

public interface IRealNameCallback<T> {
    @MainThread
    void onSuccess(@Nullable T result);
    @MainThread
    void onFailed(@Nullable T result);
}
