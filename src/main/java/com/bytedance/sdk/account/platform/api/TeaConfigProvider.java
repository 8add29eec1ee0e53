package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;

/**
 * Kakao authorizer, registered by KakaoModule.
 */
public interface TeaConfigProvider {
    ActivityResultHandler authorize(Activity activity, AuthorizeCallback callback);

    void onDestroy();
}
