package com.bytedance.sdk.account.mobile.thread.call;

/**
 * Callback of sending an SMS code.
 */
public abstract class SmsSendCodeCallback extends MobileCallback<com.bytedance.sdk.account.mobile.query.SmsSendCodeResult> {
}
