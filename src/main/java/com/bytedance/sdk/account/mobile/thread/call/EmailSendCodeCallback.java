package com.bytedance.sdk.account.mobile.thread.call;

/**
 * Callback of sending an email code.
 */
public abstract class EmailSendCodeCallback extends MobileCallback<com.bytedance.sdk.account.mobile.query.EmailSendCodeResult> {
}
