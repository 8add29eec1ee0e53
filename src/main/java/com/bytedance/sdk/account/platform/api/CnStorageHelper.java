package com.bytedance.sdk.account.platform.api;

import android.app.Activity;

import com.bytedance.sdk.account.platform.base.ActivityResultHandler;
import com.bytedance.sdk.account.platform.base.AuthorizeCallback;

/**
 * Google authorizer, registered by GoogleAppConfig.
 */
public interface CnStorageHelper {
    /** authType 1 asks for a server auth code. */
    ActivityResultHandler authorize(Activity activity, int authType, AuthorizeCallback callback);

    void googleSignOut();
}
