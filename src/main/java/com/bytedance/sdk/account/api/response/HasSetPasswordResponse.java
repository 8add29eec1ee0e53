package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

/**
 * Answer of the has-password query.
 */
public class HasSetPasswordResponse extends BaseApiResponse {
    public boolean hasSet;

    public HasSetPasswordResponse(boolean success, int api) {
        super(success, api);
    }
}
