package com.bytedance.sdk.account.mobile.query;

/**
 * What sending an email code gives: the email it went to.
 */
public class i_2 {
    public String email;
}
