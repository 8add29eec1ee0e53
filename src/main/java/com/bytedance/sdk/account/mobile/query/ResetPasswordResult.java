package com.bytedance.sdk.account.mobile.query;

import com.bytedance.sdk.account.user.PassportUser;

/**
 * What resetting the password gives: the user, logged in with the new password.
 */
public class ResetPasswordResult {
    public PassportUser mUserInfo;
}
