package com.bytedance.services.apm.api;

public interface UploadCallback {
    void onSuccess();

    void onFail(String message);
}
