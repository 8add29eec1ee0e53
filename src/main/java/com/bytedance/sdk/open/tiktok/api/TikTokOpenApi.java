// Stand-in for the TikTok OpenSDK. The stand-in "TikTok app" answers an authorization at once by
// opening the caller's entry activity with the answer: a cancel by the user, unless a test's own
// call to setAuthResult gave the auth code to answer with.
package com.bytedance.sdk.open.tiktok.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.tiktok.authorize.model.Authorization;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;

public class TikTokOpenApi {
    private static final String EXTRA_ERROR_CODE = "tiktok_error_code";
    private static final String EXTRA_ERROR_MSG = "tiktok_error_msg";
    private static final String EXTRA_AUTH_CODE = "tiktok_auth_code";
    private static final String EXTRA_STATE = "tiktok_state";
    private static final String EXTRA_PERMISSIONS = "tiktok_granted_permissions";
    private static volatile String nextAuthCode;

    private final Activity activity;
    private final String clientKey;

    public TikTokOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    /** The auth code the next authorization answers with; null makes it a cancel again. */
    public static void setAuthResult(String authCode) {
        nextAuthCode = authCode;
    }

    public boolean isAppSupportAuthorization() {
        return true;
    }

    public boolean authorize(Authorization.Request request) {
        if (request == null || request.callerLocalEntry == null) {
            return false;
        }
        Intent answer = new Intent().setClassName(activity, request.callerLocalEntry);
        String authCode = nextAuthCode;
        if (authCode == null) {
            answer.putExtra(EXTRA_ERROR_CODE, -2).putExtra(EXTRA_ERROR_MSG, "user cancelled the authorization");
        } else {
            answer.putExtra(EXTRA_ERROR_CODE, 0).putExtra(EXTRA_AUTH_CODE, authCode)
                    .putExtra(EXTRA_PERMISSIONS, request.scope);
        }
        answer.putExtra(EXTRA_STATE, request.state);
        activity.startActivity(answer);
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
            handler.onErrorIntent(intent);
            return false;
        }
        Authorization.Response response = new Authorization.Response();
        response.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        response.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
        response.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
        response.state = intent.getStringExtra(EXTRA_STATE);
        response.grantedPermissions = intent.getStringExtra(EXTRA_PERMISSIONS);
        response.extras = intent.getExtras();
        handler.onResp(response);
        return true;
    }
}
