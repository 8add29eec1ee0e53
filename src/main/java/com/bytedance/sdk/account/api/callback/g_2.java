package com.bytedance.sdk.account.api.callback;

import com.bytedance.sdk.account.api.response.BindVisitorResponse;

/**
 * Callback of binding the guest account to the logged-in user.
 */
public abstract class g_2 extends ApiCallback<BindVisitorResponse> {
}
