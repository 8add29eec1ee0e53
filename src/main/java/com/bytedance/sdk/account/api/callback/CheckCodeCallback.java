package com.bytedance.sdk.account.api.callback;

import com.bytedance.sdk.account.api.call.BaseApiResponse;

/**
 * Callback of a code check; the answer is a response.CheckCodeResponse holding the ticket.
 */
public abstract class CheckCodeCallback extends ApiCallback<BaseApiResponse> {
}
