package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

/**
 * Answer of a code check, with the ticket that proves the code.
 */
public class CheckCodeResponse extends BaseApiResponse {
    public String ticket;

    public CheckCodeResponse(boolean success, int api) {
        super(success, api);
    }
}
