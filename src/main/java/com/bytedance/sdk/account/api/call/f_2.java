package com.bytedance.sdk.account.api.call;

/**
 * Answer of a mobile or email passport request; mobileObj holds what the request gives.
 */
public class f_2<T> extends b {
    public T mobileObj;

    public f_2(boolean success, int api) {
        super(success, api);
    }
}
