package com.bytedance.sdk.account.api.call;

import android.os.Bundle;

import com.bytedance.sdk.account.user.PassportUser;

/**
 * Answer of a passport login: the passport user, and on a third-party login what the provider
 * granted (dataTip).
 */
public class UserApiResponse extends BaseApiResponse {
    public PassportUser userInfo;
    public Bundle dataTip;

    public UserApiResponse(boolean success, int api) {
        super(success, api);
    }
}
