package com.bytedance.sdk.account.mobile.query;

import com.bytedance.sdk.account.user.c;

/**
 * What an SMS-code login gives: the logged-in passport user.
 */
public class s {
    public c mUserInfo;

    public c getUserInfo() {
        return mUserInfo;
    }
}
