package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.b;

/**
 * Answer of a session switch, with the user switched to.
 */
public class AuthSwitchResponse extends b {
    public com.bytedance.sdk.account.user.PassportUser userInfo;

    public AuthSwitchResponse(boolean success, int api) {
        super(success, api);
    }
}
