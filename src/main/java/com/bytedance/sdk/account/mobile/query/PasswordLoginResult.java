package com.bytedance.sdk.account.mobile.query;

import com.bytedance.sdk.account.user.PassportUser;

/**
 * What a mobile-password login gives: the logged-in passport user.
 */
public class PasswordLoginResult {
    public PassportUser mUserInfo;
}
