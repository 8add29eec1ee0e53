package com.bytedance.sdk.account.impl;

import com.bytedance.sdk.account.api.call.BaseApiCallback;
import com.bytedance.sdk.account.api.response.CommonApiResponse;
import com.bytedance.sdk.account.user.PassportUser;

import org.json.JSONObject;

import java.util.Map;

/**
 * Passport requests to a given path; the answer's data, and a user when the data holds one.
 */
public class CommonRequestApi {
    private static final CommonRequestApi INSTANCE = new CommonRequestApi();

    public static CommonRequestApi instance() {
        return INSTANCE;
    }

    private static final PassportClient.ResponseFactory<CommonApiResponse> COMMON = new PassportClient.ResponseFactory<CommonApiResponse>() {
        @Override
        public CommonApiResponse create(boolean success) {
            return new CommonApiResponse(success, 41);
        }

        @Override
        public void fill(CommonApiResponse response, JSONObject data) {
            response.data = data;
            if (data.has("user_id")) {
                response.userInfo = PassportUser.from(data);
            }
        }
    };

    public void doCommonPostRequestPath(String path, Map<String, String> params, BaseApiCallback<? super CommonApiResponse> callback) {
        PassportClient.post(path, params, COMMON, callback);
    }

    public void doCommonGetRequestWithPath(String path, Map<String, String> params, BaseApiCallback<? super CommonApiResponse> callback) {
        PassportClient.get(path, params, COMMON, callback);
    }
}
