package com.bytedance.ttgame.module.share.api.entity;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Outcome of one share: the converted error (code 0 on success) and the channel's own code.
 */
public class TTShareResult {
    public GSDKError error;
    public int detailErrorCode;

    public TTShareResult(GSDKError error, int detailErrorCode) {
        this.error = error;
        this.detailErrorCode = detailErrorCode;
    }
}
