package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.b;

/**
 * Answer of binding the guest account.
 */
public class BindVisitorResponse extends b {
    public BindVisitorResponse(boolean success, int api) {
        super(success, api);
    }
}
