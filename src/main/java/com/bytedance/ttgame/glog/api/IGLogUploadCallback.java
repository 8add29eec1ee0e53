package com.bytedance.ttgame.glog.api;

/**
 * Result of a log upload; code is 0 unless the uploader gives one.
 */
public interface IGLogUploadCallback {
    void onCallback(boolean success, int code);
}
