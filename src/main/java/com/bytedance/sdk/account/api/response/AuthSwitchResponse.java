package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

/**
 * Answer of a session switch, with the user switched to.
 */
public class AuthSwitchResponse extends BaseApiResponse {
    public com.bytedance.sdk.account.user.PassportUser userInfo;

    public AuthSwitchResponse(boolean success, int api) {
        super(success, api);
    }
}
