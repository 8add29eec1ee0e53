package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Whether an account name is registered.
 */
@Keep
public class RegisterInfo {
    public boolean isRegistered;
    public GSDKError gsdkError;

    public RegisterInfo(boolean isRegistered, GSDKError gsdkError) {
        this.isRegistered = isRegistered;
        this.gsdkError = gsdkError;
    }

    @Override
    public String toString() {
        return "RegisterInfo{isRegistered=" + isRegistered + ", gsdkError=" + gsdkError + '}';
    }
}
