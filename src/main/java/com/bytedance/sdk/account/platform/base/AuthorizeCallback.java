package com.bytedance.sdk.account.platform.base;

import android.os.Bundle;

/**
 * Outcome of a third-party authorization. On success the bundle holds what the provider gave
 * ("access_token", "expires_in", "auth_code", "granted_permission", ...); a cancel or failure
 * arrives as a BufferQueue.
 */
public interface AuthorizeCallback {
    void onSuccess(Bundle bundle);

    void onError(BufferQueue response);
}
