package com.bytedance.sdk.account.platform.app.auth;

import android.content.Context;

import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.account.platform.base.UserInfoConverter;

/**
 * OAuth endpoints and client id of a provider's web authorization; registered under its own class
 * so the provider's authorizer can read the client id.
 */
public class OAuthConfig implements UserInfoConverter {
    public final String authorizeUrl;
    public final String tokenUrl;
    public final String clientId;

    public OAuthConfig(String authorizeUrl, String tokenUrl, String clientId) {
        this.authorizeUrl = authorizeUrl;
        this.tokenUrl = tokenUrl;
        this.clientId = clientId;
    }

    @Override
    public void init(Context context) {
        AppLogContextProvider.registerService(OAuthConfig.class, this);
    }
}
