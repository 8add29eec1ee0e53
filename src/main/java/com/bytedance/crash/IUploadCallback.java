package com.bytedance.crash;

public interface IUploadCallback {
    void afterUpload(boolean success);
}
