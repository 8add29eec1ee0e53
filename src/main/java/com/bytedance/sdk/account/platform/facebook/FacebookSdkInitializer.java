package com.bytedance.sdk.account.platform.facebook;

import com.facebook.FacebookSdk;

/**
 * Start-up of the Facebook SDK, called before the Facebook module registers its authorizer.
 */
public final class FacebookSdkInitializer {
    private FacebookSdkInitializer() {
    }

    public static void init() {
        FacebookSdk.fullyInitialize();
    }
}
