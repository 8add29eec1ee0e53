package com.bytedance.sdk.account.platform.base;

import android.content.Context;

/**
 * A provider module: AppLogContextProvider.init calls init, which registers the provider's
 * authorizer under its service interface.
 */
public interface UserInfoConverter {
    void init(Context context);
}
