package com.bytedance.sdk.account;

import com.bytedance.sdk.account.api.callback.BindVisitorCallback;

/**
 * Passport requests about the logged-in user's account.
 */
public interface UserAccountApi {
    /** Binds this device's guest account to the logged-in user. */
    void bindVisitorAccount(BindVisitorCallback callback);
}
