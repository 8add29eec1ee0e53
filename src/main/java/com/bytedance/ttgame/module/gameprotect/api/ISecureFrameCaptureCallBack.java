/*
 * Receives a frame-capture check outcome; both methods are annotated MainThread, so
 * implementations expect main-thread calls.
 */
package com.bytedance.ttgame.module.gameprotect.api;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;

@Keep
public interface ISecureFrameCaptureCallBack {
    @MainThread
    void onSuccess(boolean result, String message);
    @MainThread
    void onFailure(String errMessage);
}
