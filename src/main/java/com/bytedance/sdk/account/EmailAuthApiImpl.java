package com.bytedance.sdk.account;

import com.bytedance.sdk.account.api.callback.AuthSwitchCallback;
import com.bytedance.sdk.account.api.callback.CheckCodeCallback;
import com.bytedance.sdk.account.api.response.AuthSwitchResponse;
import com.bytedance.sdk.account.impl.PassportClient;
import com.bytedance.sdk.account.mobile.query.EmailSendCodeResult;
import com.bytedance.sdk.account.user.PassportUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The email-account and session-switch requests of the passport.
 */
public class EmailAuthApiImpl implements EmailAuthApi {
    private static final EmailAuthApiImpl INSTANCE = new EmailAuthApiImpl();

    public static EmailAuthApi instance() {
        return INSTANCE;
    }

    @Override
    public void emailSendCode(String email, String password, String captcha, int codeType, int needTicket,
                              String nextUrl, Map<String, String> extra,
                              com.bytedance.sdk.account.mobile.thread.call.EmailSendCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("captcha", captcha);
        params.put("type", String.valueOf(codeType));
        params.put("need_ticket", String.valueOf(needTicket));
        params.put("next", nextUrl);
        if (extra != null) {
            params.putAll(extra);
        }
        PassportClient.post("/passport/email/send_code/", params,
                new PassportClient.ResponseFactory<com.bytedance.sdk.account.api.call.MobileApiResponse<EmailSendCodeResult>>() {
                    @Override
                    public com.bytedance.sdk.account.api.call.MobileApiResponse<EmailSendCodeResult> create(boolean success) {
                        return new com.bytedance.sdk.account.api.call.MobileApiResponse<>(success, 11);
                    }

                    @Override
                    public void fill(com.bytedance.sdk.account.api.call.MobileApiResponse<EmailSendCodeResult> response, JSONObject data) {
                        EmailSendCodeResult sent = new EmailSendCodeResult();
                        sent.email = email;
                        response.mobileObj = sent;
                    }
                }, callback);
    }

    @Override
    public void emailCheckCode(String email, String code, int type, String password, Map<String, String> extra, CheckCodeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("code", code);
        params.put("type", String.valueOf(type));
        params.put("password", password);
        if (extra != null) {
            params.putAll(extra);
        }
        PassportClient.post("/passport/email/check_code/", params,
                new PassportClient.ResponseFactory<com.bytedance.sdk.account.api.response.CheckCodeResponse>() {
                    @Override
                    public com.bytedance.sdk.account.api.response.CheckCodeResponse create(boolean success) {
                        return new com.bytedance.sdk.account.api.response.CheckCodeResponse(success, 12);
                    }

                    @Override
                    public void fill(com.bytedance.sdk.account.api.response.CheckCodeResponse response, JSONObject data) {
                        response.ticket = data.optString("ticket");
                    }
                }, callback);
    }

    @Override
    public void switchAuth(String userId, AuthSwitchCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        PassportClient.post("/passport/auth/switch/", params, new PassportClient.ResponseFactory<AuthSwitchResponse>() {
            @Override
            public AuthSwitchResponse create(boolean success) {
                return new AuthSwitchResponse(success, 13);
            }

            @Override
            public void fill(AuthSwitchResponse response, JSONObject data) {
                response.userInfo = PassportUser.from(data);
            }
        }, callback);
    }
}
