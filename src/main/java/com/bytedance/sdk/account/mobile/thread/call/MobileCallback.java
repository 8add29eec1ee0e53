package com.bytedance.sdk.account.mobile.thread.call;

import com.bytedance.sdk.account.api.call.MobileApiResponse;
import com.bytedance.sdk.account.api.callback.ApiCallback;

/**
 * Callback of a mobile or email passport request giving T.
 */
public abstract class MobileCallback<T> extends ApiCallback<MobileApiResponse<T>> {
}
