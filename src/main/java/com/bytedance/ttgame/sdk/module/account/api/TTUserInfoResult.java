package com.bytedance.ttgame.sdk.module.account.api;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.account.toutiao.account.api.TTUserInfo;

/**
 * Result of a login at the account (passport) level: the error (code 0 on success) and the user.
 */
@Keep
public class TTUserInfoResult {
    public GSDKError gsdkError;
    public TTUserInfo data;

    public GSDKError getGsdkError() {
        return gsdkError;
    }

    @Override
    public String toString() {
        return "TTUserInfoResult{gsdkError=" + gsdkError + ", data=" + data + '}';
    }
}
