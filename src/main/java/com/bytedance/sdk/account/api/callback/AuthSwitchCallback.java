package com.bytedance.sdk.account.api.callback;

import com.bytedance.sdk.account.api.response.AuthSwitchResponse;

/**
 * Callback of switching the passport session to another user.
 */
public abstract class AuthSwitchCallback extends ApiCallback<AuthSwitchResponse> {
}
