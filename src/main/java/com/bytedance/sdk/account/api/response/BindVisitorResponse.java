package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

/**
 * Answer of binding the guest account.
 */
public class BindVisitorResponse extends BaseApiResponse {
    public BindVisitorResponse(boolean success, int api) {
        super(success, api);
    }
}
