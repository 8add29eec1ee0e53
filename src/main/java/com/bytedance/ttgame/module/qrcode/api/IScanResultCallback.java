package com.bytedance.ttgame.module.qrcode.api;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of one scan: the decoded text, or the error that ended it.
 */
public interface IScanResultCallback {
    void onSuccess(String scanResult);

    void onFailed(GSDKError error);
}
