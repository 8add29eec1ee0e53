package com.bytedance.sdk.account.api.response;

import com.bytedance.sdk.account.api.call.b;

/**
 * Answer of binding the guest account.
 */
public class d_2 extends b {
    public d_2(boolean success, int api) {
        super(success, api);
    }
}
