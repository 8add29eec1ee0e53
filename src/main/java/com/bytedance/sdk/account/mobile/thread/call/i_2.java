package com.bytedance.sdk.account.mobile.thread.call;

/**
 * Callback of sending an email code.
 */
public abstract class i_2 extends MobileCallback<com.bytedance.sdk.account.mobile.query.EmailSendCodeResult> {
}
