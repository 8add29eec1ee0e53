package com.bytedance.sdk.account.mobile.query;

/**
 * What sending an email code gives: the email it went to.
 */
public class EmailSendCodeResult {
    public String email;
}
