package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;

/**
 * LINE authorizer, registered by LineModule.
 */
public interface ActivityCounter {
    ActivityResultHandler authorize(Activity activity, AuthorizeCallback callback);
}
