package com.bytedance.sdk.account.impl;

import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.api.callback.HasSetPasswordCallback;
import com.bytedance.sdk.account.api.callback.CheckCodeCallback;
import com.bytedance.sdk.account.api.MobileApi;
import com.bytedance.sdk.account.api.response.HasSetPasswordResponse;
import com.bytedance.sdk.account.api.response.CheckCodeResponse;
import com.bytedance.sdk.account.mobile.query.PasswordLoginResult;
import com.bytedance.sdk.account.mobile.query.SmsLoginResult;
import com.bytedance.sdk.account.mobile.query.SmsSendCodeResult;
import com.bytedance.sdk.account.mobile.thread.call.ResetPasswordCallback;
import com.bytedance.sdk.account.mobile.thread.call.SmsSendCodeCallback;
import com.bytedance.sdk.account.user.PassportUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone-account requests of the passport.
 */
public class MobileApiImpl implements MobileApi {
    private static final MobileApiImpl INSTANCE = new MobileApiImpl();

    public static MobileApi instance() {
        return INSTANCE;
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Override
    public void sendCode(String mobile, int type, Map<String, String> options, SmsSendCodeCallback callback) {
        Map<String, String> map = params("mobile", mobile, "type", String.valueOf(type));
        if (options != null) {
            map.putAll(options);
        }
        PassportClient.post("/passport/mobile/send_code/v1/", map, new PassportClient.ResponseFactory<MobileApiResponse<SmsSendCodeResult>>() {
            @Override
            public MobileApiResponse<SmsSendCodeResult> create(boolean success) {
                return new MobileApiResponse<>(success, 1);
            }

            @Override
            public void fill(MobileApiResponse<SmsSendCodeResult> response, JSONObject data) {
                SmsSendCodeResult sent = new SmsSendCodeResult();
                sent.mobile = mobile;
                sent.retryTime = data.optInt("retry_time");
                sent.jsonResult = data;
                response.mobileObj = sent;
            }
        }, callback);
    }

    @Override
    public void quickLogin(String mobile, String code, String captcha, com.bytedance.sdk.account.mobile.thread.call.SmsLoginCallback callback) {
        PassportClient.post("/passport/mobile/sms_login/", params("mobile", mobile, "code", code, "captcha", captcha),
                new PassportClient.ResponseFactory<MobileApiResponse<SmsLoginResult>>() {
                    @Override
                    public MobileApiResponse<SmsLoginResult> create(boolean success) {
                        return new MobileApiResponse<>(success, 2);
                    }

                    @Override
                    public void fill(MobileApiResponse<SmsLoginResult> response, JSONObject data) {
                        SmsLoginResult login = new SmsLoginResult();
                        login.mUserInfo = PassportUser.from(data);
                        response.mobileObj = login;
                    }
                }, callback);
    }

    @Override
    public void checkCode(String mobile, String code, int type, CheckCodeCallback callback) {
        PassportClient.post("/passport/mobile/check_code/", params("mobile", mobile, "code", code, "type", String.valueOf(type)),
                new PassportClient.ResponseFactory<CheckCodeResponse>() {
                    @Override
                    public CheckCodeResponse create(boolean success) {
                        return new CheckCodeResponse(success, 3);
                    }

                    @Override
                    public void fill(CheckCodeResponse response, JSONObject data) {
                        response.ticket = data.optString("ticket");
                    }
                }, callback);
    }

    @Override
    public void login(String mobile, String password, String captcha, com.bytedance.sdk.account.mobile.thread.call.PasswordLoginCallback callback) {
        PassportClient.post("/passport/mobile/login/", params("mobile", mobile, "password", password, "captcha", captcha),
                new PassportClient.ResponseFactory<MobileApiResponse<PasswordLoginResult>>() {
                    @Override
                    public MobileApiResponse<PasswordLoginResult> create(boolean success) {
                        return new MobileApiResponse<>(success, 4);
                    }

                    @Override
                    public void fill(MobileApiResponse<PasswordLoginResult> response, JSONObject data) {
                        PasswordLoginResult login = new PasswordLoginResult();
                        login.mUserInfo = PassportUser.from(data);
                        response.mobileObj = login;
                    }
                }, callback);
    }

    @Override
    public void mobileHasSetPassword(String account, String accountType, HasSetPasswordCallback callback) {
        PassportClient.post("/passport/user/check_has_set_password/", params("account", account, "account_type", accountType),
                new PassportClient.ResponseFactory<HasSetPasswordResponse>() {
                    @Override
                    public HasSetPasswordResponse create(boolean success) {
                        return new HasSetPasswordResponse(success, 5);
                    }

                    @Override
                    public void fill(HasSetPasswordResponse response, JSONObject data) {
                        response.hasSet = data.optBoolean("has_set");
                    }
                }, callback);
    }

    @Override
    public void resetPassword(String mobile, String password, String code, String captcha, ResetPasswordCallback callback) {
        PassportClient.post("/passport/mobile/reset_password/",
                params("mobile", mobile, "password", password, "code", code, "captcha", captcha),
                new PassportClient.ResponseFactory<MobileApiResponse<com.bytedance.sdk.account.mobile.query.ResetPasswordResult>>() {
                    @Override
                    public MobileApiResponse<com.bytedance.sdk.account.mobile.query.ResetPasswordResult> create(boolean success) {
                        return new MobileApiResponse<>(success, 6);
                    }

                    @Override
                    public void fill(MobileApiResponse<com.bytedance.sdk.account.mobile.query.ResetPasswordResult> response, JSONObject data) {
                        com.bytedance.sdk.account.mobile.query.ResetPasswordResult reset = new com.bytedance.sdk.account.mobile.query.ResetPasswordResult();
                        reset.mUserInfo = PassportUser.from(data);
                        response.mobileObj = reset;
                    }
                }, callback);
    }
}
