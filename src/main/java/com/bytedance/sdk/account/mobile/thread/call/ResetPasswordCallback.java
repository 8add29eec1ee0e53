package com.bytedance.sdk.account.mobile.thread.call;

/**
 * Callback of resetting the password.
 */
public abstract class ResetPasswordCallback extends MobileCallback<com.bytedance.sdk.account.mobile.query.ResetPasswordResult> {
}
