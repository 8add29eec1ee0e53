package com.bytedance.sdk.account.api.callback;

import com.bytedance.sdk.account.api.response.aj;

/**
 * Callback of switching the passport session to another user.
 */
public abstract class ah extends ApiCallback<aj> {
}
