package com.bytedance.ttgame.main.internal.log;

/**
 * Result of uploading the SDK's log files; code is 0 unless the uploader gives one.
 */
public interface IGLogUploadCallback {

    void onCallback(boolean success, int code);
}
