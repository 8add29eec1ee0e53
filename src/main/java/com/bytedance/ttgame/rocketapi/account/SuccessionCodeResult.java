package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of creating, querying or changing a succession code.
 */
@Keep
public class SuccessionCodeResult {
    public GSDKError gsdkError;
    public SuccessionCodeInfo data;

    @Override
    public String toString() {
        return "SuccessionCodeResult{gsdkError=" + gsdkError + ", data=" + data + '}';
    }
}
