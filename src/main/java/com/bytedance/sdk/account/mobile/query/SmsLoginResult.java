package com.bytedance.sdk.account.mobile.query;

import com.bytedance.sdk.account.user.PassportUser;

/**
 * What an SMS-code login gives: the logged-in passport user.
 */
public class SmsLoginResult {
    public PassportUser mUserInfo;

    public PassportUser getUserInfo() {
        return mUserInfo;
    }
}
