package com.bytedance.sdk.account.mobile.thread.call;

/**
 * Callback of a mobile-password login.
 */
public abstract class PasswordLoginCallback extends MobileCallback<com.bytedance.sdk.account.mobile.query.PasswordLoginResult> {
}
