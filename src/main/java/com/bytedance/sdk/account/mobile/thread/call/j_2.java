package com.bytedance.sdk.account.mobile.thread.call;

/**
 * Callback of a mobile-password login.
 */
public abstract class j_2 extends MobileCallback<com.bytedance.sdk.account.mobile.query.PasswordLoginResult> {
}
