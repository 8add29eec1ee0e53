package com.bytedance.sdk.account.platform.google;

import android.content.Context;

import com.bytedance.sdk.account.platform.api.CnStorageHelper;
import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.account.platform.base.UserInfoConverter;

/**
 * Google module: registers the Google authorizer for the given app id.
 */
public class GoogleAppConfig implements UserInfoConverter {
    private final String appId;

    public GoogleAppConfig(String appId) {
        this.appId = appId;
    }

    @Override
    public void init(Context context) {
        AppLogContextProvider.registerService(CnStorageHelper.class, new GoogleAuthorizer(appId));
    }
}
