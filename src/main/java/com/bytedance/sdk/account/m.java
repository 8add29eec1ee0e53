package com.bytedance.sdk.account;

import com.bytedance.sdk.account.api.callback.g_2;

/**
 * Passport requests about the logged-in user's account.
 */
public interface m {
    /** Binds this device's guest account to the logged-in user. */
    void bindVisitorAccount(g_2 callback);
}
