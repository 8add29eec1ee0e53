/*
 * Success or failure callback, where failure carries a code and a message; both are marked
 * @MainThread.
 */
package com.bytedance.push.interfaze;

import androidx.annotation.MainThread;

public interface PushResultCallback {
    @MainThread
    void onFailed(int code, String message);

    @MainThread
    void onSuccess();

}
