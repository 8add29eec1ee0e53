package com.bytedance.sdk.account.platform;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.account.api.call.UserApiResponse;
import com.bytedance.sdk.account.api.callback.ApiCallback;
import com.bytedance.sdk.account.impl.ThirdPartyLoginApi;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;
import com.bytedance.sdk.account.platform.base.BufferQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns a third-party authorization into a passport login: the provider's auth code or access
 * token is sent to the passport, whose answer goes to onLoginSuccess or onLoginError. A cancelled
 * or failed authorization goes to onLoginError at once.
 */
public abstract class PlatformLoginAdapter implements AuthorizeCallback {
    /** Passport error code of an authorization the user cancelled. */
    public static final int ERROR_CANCEL = -1001;
    /** Passport error code of an authorization that failed without a numeric provider code. */
    public static final int ERROR_AUTHORIZE = -1002;

    protected final Context context;
    protected final String platformId;
    /** The passport name of the platform ("google", "facebook", ...). */
    protected final String c;
    private int appAuth;
    private Bundle authBundle;

    public PlatformLoginAdapter(Context context, String platformId, String platformName) {
        this.context = context;
        this.platformId = platformId;
        this.c = platformName;
    }

    public void setAppAuth(int appAuth) {
        this.appAuth = appAuth;
    }

    public abstract void onLoginSuccess(UserApiResponse response);

    public abstract void onLoginError(UserApiResponse response);

    private Map<String, String> extra() {
        Map<String, String> extra = new HashMap<>();
        if (appAuth != 0) {
            extra.put("app_auth", String.valueOf(appAuth));
        }
        return extra;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        authBundle = bundle;
        String authCode = bundle == null ? null : bundle.getString("auth_code");
        if (!TextUtils.isEmpty(authCode)) {
            ThirdPartyLoginApi.instance().ssoWithAuthCodeLogin(platformId, c, authCode, 0L, extra(), new a());
            return;
        }
        String accessToken = bundle == null ? null : bundle.getString("access_token");
        long expiresIn = bundle == null ? 0L : bundle.getLong("expires_in", 0L);
        ThirdPartyLoginApi.instance().ssoWithAccessTokenLogin(platformId, c, accessToken, expiresIn, extra(), new a());
    }

    @Override
    public void onError(BufferQueue response) {
        onLoginError(getErrorResponse(response));
    }

    /** The passport answer standing for a failed authorization. */
    public UserApiResponse getErrorResponse(BufferQueue response) {
        UserApiResponse error = new UserApiResponse(false, 31);
        if (response != null && response.isCancel) {
            error.error = ERROR_CANCEL;
        } else if (response != null && response.platformErrorCode != null
                && response.platformErrorCode.matches("-?\\d+")) {
            error.error = Integer.parseInt(response.platformErrorCode);
        } else {
            error.error = ERROR_AUTHORIZE;
        }
        error.errorMsg = response == null ? null : response.platformErrorMsg;
        error.mDetailErrorCode = error.error;
        error.mDetailErrorMsg = error.errorMsg;
        return error;
    }

    /** Answer of the passport login that follows an authorization. */
    public class a extends ApiCallback<UserApiResponse> {
        @Override
        public void onSuccess(UserApiResponse response) {
            response.dataTip = authBundle;
            onLoginSuccess(response);
        }

        @Override
        public void onError(UserApiResponse response, int error) {
            onLoginError(response);
        }
    }
}
