package com.bytedance.sdk.account;

import com.bytedance.sdk.account.api.callback.AuthSwitchCallback;
import com.bytedance.sdk.account.api.callback.CheckCodeCallback;
import com.bytedance.sdk.account.mobile.thread.call.EmailSendCodeCallback;

import java.util.Map;

/**
 * Passport requests of email accounts, and switching the passport session to another user.
 */
public interface EmailAuthApi {
    void emailSendCode(String email, String password, String captcha, int codeType, int needTicket,
                       String nextUrl, Map<String, String> extra, EmailSendCodeCallback callback);

    void emailCheckCode(String email, String code, int type, String password, Map<String, String> extra, CheckCodeCallback callback);

    void switchAuth(String userId, AuthSwitchCallback callback);
}
