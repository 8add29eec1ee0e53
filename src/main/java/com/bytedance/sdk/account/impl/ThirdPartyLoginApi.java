package com.bytedance.sdk.account.impl;

import com.bytedance.sdk.account.api.call.BaseApiCallback;
import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.user.PassportUser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Third-party logins of the passport: a provider's access token or auth code becomes a passport
 * login.
 */
public class ThirdPartyLoginApi {
    private static final ThirdPartyLoginApi INSTANCE = new ThirdPartyLoginApi();

    public static ThirdPartyLoginApi instance() {
        return INSTANCE;
    }

    private static final PassportClient.ResponseFactory<UserApiResponse> LOGIN = new PassportClient.ResponseFactory<UserApiResponse>() {
        @Override
        public UserApiResponse create(boolean success) {
            return new UserApiResponse(success, 31);
        }

        @Override
        public void fill(UserApiResponse response, JSONObject data) {
            response.userInfo = PassportUser.from(data);
        }
    };

    private static Map<String, String> params(String platformId, String platformName, long expiresIn, Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        params.put("platform_app_id", platformId);
        params.put("platform", platformName);
        if (expiresIn > 0) {
            params.put("expires_in", String.valueOf(expiresIn));
        }
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    public void ssoWithAuthCodeLogin(String platformId, String platformName, String authCode, long expiresIn,
                                     Map<String, String> extra, BaseApiCallback<? super UserApiResponse> callback) {
        Map<String, String> params = params(platformId, platformName, expiresIn, extra);
        params.put("code", authCode);
        PassportClient.post("/passport/auth/login/", params, LOGIN, callback);
    }

    public void ssoWithAccessTokenLogin(String platformId, String platformName, String accessToken, long expiresIn,
                                        Map<String, String> extra, BaseApiCallback<? super UserApiResponse> callback) {
        Map<String, String> params = params(platformId, platformName, expiresIn, extra);
        params.put("access_token", accessToken);
        PassportClient.post("/passport/auth/login/", params, LOGIN, callback);
    }
}
