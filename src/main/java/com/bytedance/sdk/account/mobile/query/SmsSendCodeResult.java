package com.bytedance.sdk.account.mobile.query;

/**
 * What sending an SMS code gives: the mobile and how long to wait before sending again.
 */
public class SmsSendCodeResult {
    public String mobile;
    /** The raw data object of the answer, for the log. */
    public org.json.JSONObject jsonResult;
    public int retryTime;
}
