package com.bytedance.ttgame.rocketapi.account;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;

/**
 * The logged-in user's account code, email, mobile and whether a password is set.
 */
@Keep
public class AccountInfo {
    public String account;
    public String email;
    public String mobile;
    public boolean hasPassword;
    public GSDKError gsdkError;

    public AccountInfo(GSDKError gsdkError) {
        this.gsdkError = gsdkError;
    }

    public AccountInfo(String account, String email, String mobile, boolean hasPassword, GSDKError gsdkError) {
        this.account = account;
        this.email = email;
        this.mobile = mobile;
        this.hasPassword = hasPassword;
        this.gsdkError = gsdkError;
    }

    @Override
    public String toString() {
        return "AccountInfo{account='" + account + "', email='" + email + "', mobile='" + mobile
                + "', hasPassword=" + hasPassword + ", gsdkError=" + gsdkError + '}';
    }
}
