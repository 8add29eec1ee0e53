package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.base.ActivityCounter;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;

/**
 * TikTok authorizer, registered by TiktokModule. The answer comes back through the TikTok entry
 * activity, so authorize only says whether the request went out.
 */
public interface DynamicFeedBinding {
    boolean authorize(Activity activity, ActivityCounter request, AuthorizeCallback callback);

    boolean isAppSupportAuthorization(Activity activity);

    void onDestroy();
}
