package com.bytedance.sdk.account.platform.facebook;

import android.content.Context;

import com.bytedance.sdk.account.platform.api.FacebookAuthApi;
import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.account.platform.base.UserInfoConverter;

/**
 * Facebook module: registers the Facebook authorizer.
 */
public class FacebookModule implements UserInfoConverter {
    @Override
    public void init(Context context) {
        AppLogContextProvider.registerService(FacebookAuthApi.class, new FacebookAuthorizer());
    }
}
