package com.bytedance.sdk.account.api.call;

import android.os.Bundle;

import com.bytedance.sdk.account.user.c;

/**
 * Answer of a passport login: the passport user, and on a third-party login what the provider
 * granted (dataTip).
 */
public class h_2 extends b {
    public c userInfo;
    public Bundle dataTip;

    public h_2(boolean success, int api) {
        super(success, api);
    }
}
