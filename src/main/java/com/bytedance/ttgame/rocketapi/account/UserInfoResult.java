package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Result of a login or account call: the error (code 0 on success) and the logged-in user.
 */
@Keep
public class UserInfoResult {
    public GSDKError gsdkError;
    public UserInfo data;

    @Override
    public String toString() {
        return "UserInfoResult{gsdkError=" + gsdkError + ", data=" + data + '}';
    }
}
