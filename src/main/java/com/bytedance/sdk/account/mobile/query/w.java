package com.bytedance.sdk.account.mobile.query;

/**
 * What sending an SMS code gives: the mobile and how long to wait before sending again.
 */
public class w {
    public String mobile;
    public int retryTime;
}
