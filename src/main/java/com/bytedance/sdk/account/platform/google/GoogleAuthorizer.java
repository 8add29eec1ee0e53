package com.bytedance.sdk.account.platform.google;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.account.platform.api.CnStorageHelper;
import com.bytedance.sdk.account.platform.app.auth.OAuthConfig;
import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AppContextHolder;
import com.bytedance.sdk.account.platform.base.AppLogContextProvider;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.BufferQueue;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

/**
 * Signs in with Google and hands the server auth code on under "auth_code". The server client id
 * is the web client id of the registered OAuthConfig, or the app id when there is none.
 */
class GoogleAuthorizer implements CnStorageHelper {
    static final int REQUEST_CODE = 9001;

    private final String appId;
    private GoogleSignInClient client;

    GoogleAuthorizer(String appId) {
        this.appId = appId;
    }

    @Override
    public ActivityResultHandler authorize(Activity activity, int authType, final AuthorizeCallback callback) {
        OAuthConfig oAuthConfig = AppLogContextProvider.getService(OAuthConfig.class);
        String serverClientId = oAuthConfig != null && !TextUtils.isEmpty(oAuthConfig.clientId)
                ? oAuthConfig.clientId : appId;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(serverClientId)
                .build();
        client = GoogleSignIn.getClient(activity, options);
        activity.startActivityForResult(client.getSignInIntent(), REQUEST_CODE);
        return (requestCode, resultCode, data) -> {
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            GoogleSignIn.getSignedInAccountFromIntent(data).addOnCompleteListener(task -> {
                try {
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("auth_code", account.getServerAuthCode());
                    AppContextHolder.onPlatformAuthEvent("google", 1, null, null, false, null);
                    callback.onSuccess(bundle);
                } catch (ApiException e) {
                    BufferQueue error = new BufferQueue(e.getStatusCode(), e.getStatus().getStatusMessage());
                    error.isCancel = e.getStatusCode() == GoogleSignIn.SIGN_IN_CANCELLED;
                    AppContextHolder.onPlatformAuthEvent("google", 0, error.platformErrorCode,
                            error.platformErrorMsg, error.isCancel, null);
                    callback.onError(error);
                }
            });
        };
    }

    @Override
    public void googleSignOut() {
        if (client != null) {
            client.signOut();
        }
    }
}
