package com.bytedance.sdk.account.api.callback;

import com.bytedance.sdk.account.api.response.BindVisitorResponse;

/**
 * Callback of binding the guest account to the logged-in user.
 */
public abstract class BindVisitorCallback extends ApiCallback<BindVisitorResponse> {
}
