package com.bytedance.sdk.account.api.call;

/**
 * Answer of a mobile or email passport request; mobileObj holds what the request gives.
 */
public class MobileApiResponse<T> extends BaseApiResponse {
    public T mobileObj;

    public MobileApiResponse(boolean success, int api) {
        super(success, api);
    }
}
