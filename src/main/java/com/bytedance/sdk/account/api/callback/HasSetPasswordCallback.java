package com.bytedance.sdk.account.api.callback;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

/**
 * Callback of the has-password query; the answer is a response.HasSetPasswordResponse.
 */
public abstract class HasSetPasswordCallback extends ApiCallback<BaseApiResponse> {
}
