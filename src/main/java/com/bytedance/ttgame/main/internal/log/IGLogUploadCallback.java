package com.bytedance.ttgame.main.internal.log;

/**
 * Result of uploading the SDK's log files.
 */
public interface IGLogUploadCallback {

    void onSuccess();

    void onFailed(int code, String message);
}
