package com.bytedance.sdk.account.mobile.thread.call;

/**
 * Callback of an SMS-code login.
 */
public abstract class SmsLoginCallback extends MobileCallback<com.bytedance.sdk.account.mobile.query.SmsLoginResult> {
}
