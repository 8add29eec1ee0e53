package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;

import java.util.List;

/**
 * Facebook authorizer, registered by the Facebook module.
 */
public interface FacebookAuthApi {
    LoginResultHandler loginWithReadPermissions(Activity activity, List<String> permissions, AuthorizeCallback callback);

    /** Hands the login screen's result on to the Facebook SDK. */
    interface LoginResultHandler extends ActivityResultHandler {
    }
}
