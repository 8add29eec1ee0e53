// Stand-in for the native game-protection engine: the frame-capture check's callback.
package com.bytedance.gameprotect;

/**
 * Outcome of the frame-capture (screen recording tool) check.
 */
public interface IFrameCaptureCallBack {
    void onSuccess(boolean isFrameCapture, String info);

    void onFailure(String message);
}
