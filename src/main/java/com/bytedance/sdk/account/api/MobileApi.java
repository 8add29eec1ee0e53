package com.bytedance.sdk.account.api;

import com.bytedance.sdk.account.api.callback.HasSetPasswordCallback;
import com.bytedance.sdk.account.api.callback.CheckCodeCallback;
import com.bytedance.sdk.account.mobile.thread.call.ResetPasswordCallback;
import com.bytedance.sdk.account.mobile.thread.call.SmsSendCodeCallback;

import java.util.Map;

/**
 * Passport requests of phone accounts: SMS codes, SMS-code and password logins, code checks and
 * password reset.
 */
public interface MobileApi {
    void sendCode(String mobile, int type, Map<String, String> options, SmsSendCodeCallback callback);

    void quickLogin(String mobile, String code, String captcha, com.bytedance.sdk.account.mobile.thread.call.SmsLoginCallback callback);

    void checkCode(String mobile, String code, int type, CheckCodeCallback callback);

    void login(String mobile, String password, String captcha, com.bytedance.sdk.account.mobile.thread.call.PasswordLoginCallback callback);

    void mobileHasSetPassword(String account, String accountType, HasSetPasswordCallback callback);

    void resetPassword(String mobile, String password, String code, String captcha, ResetPasswordCallback callback);
}
