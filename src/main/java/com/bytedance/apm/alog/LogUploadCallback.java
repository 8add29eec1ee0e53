package com.bytedance.apm.alog;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Result of a log upload, with the server's answer or the reason it failed.
 */
public interface LogUploadCallback {
    void onCallback(boolean success, @Nullable JSONObject data);
}
