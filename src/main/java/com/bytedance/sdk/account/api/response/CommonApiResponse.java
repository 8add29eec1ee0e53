package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

/**
 * Answer of a common passport request, with its data and, for a login, the user.
 */
public class CommonApiResponse extends BaseApiResponse {
    public com.bytedance.sdk.account.user.PassportUser userInfo;
    public org.json.JSONObject data;

    public CommonApiResponse(boolean success, int api) {
        super(success, api);
    }
}
