package com.bytedance.sdk.account.platform.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.account.platform.api.FacebookAuthApi;
import com.bytedance.sdk.account.platform.base.AppContextHolder;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.BufferQueue;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

/**
 * Logs in with Facebook and hands the access token on under "access_token", with the granted
 * permissions under "granted_permission".
 */
class FacebookAuthorizer implements FacebookAuthApi {
    @Override
    public LoginResultHandler loginWithReadPermissions(Activity activity, List<String> permissions, final AuthorizeCallback callback) {
        final CallbackManager callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                Bundle bundle = new Bundle();
                bundle.putString("access_token", result.getAccessToken().getToken());
                bundle.putString("granted_permission", String.join(",", result.getRecentlyGrantedPermissions()));
                AppContextHolder.onPlatformAuthEvent("facebook", 1, null, null, false, null);
                callback.onSuccess(bundle);
            }

            @Override
            public void onCancel() {
                AppContextHolder.onPlatformAuthEvent("facebook", 0, null, null, true, null);
                callback.onError(new BufferQueue(true));
            }

            @Override
            public void onError(FacebookException error) {
                AppContextHolder.onPlatformAuthEvent("facebook", 0, null, error.getMessage(), false, null);
                callback.onError(new BufferQueue(error.getMessage()));
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        return callbackManager::onActivityResult;
    }
}
