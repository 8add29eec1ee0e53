package com.bytedance.sdk.account;

import com.bytedance.sdk.account.api.response.BindVisitorResponse;
import com.bytedance.sdk.account.impl.PassportClient;

import java.util.HashMap;

/**
 * The passport's account requests.
 */
public class UserAccountApiImpl implements UserAccountApi {
    private static final UserAccountApiImpl INSTANCE = new UserAccountApiImpl();

    public static UserAccountApi instance() {
        return INSTANCE;
    }

    @Override
    public void bindVisitorAccount(com.bytedance.sdk.account.api.callback.BindVisitorCallback callback) {
        PassportClient.post("/passport/user/bind_visitor/", new HashMap<>(), success -> new BindVisitorResponse(success, 21), callback);
    }
}
