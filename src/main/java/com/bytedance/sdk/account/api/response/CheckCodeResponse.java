package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.b;

/**
 * Answer of a code check, with the ticket that proves the code.
 */
public class CheckCodeResponse extends b {
    public String ticket;

    public CheckCodeResponse(boolean success, int api) {
        super(success, api);
    }
}
