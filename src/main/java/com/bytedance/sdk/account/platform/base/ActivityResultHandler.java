package com.bytedance.sdk.account.platform.base;

import android.content.Intent;

/**
 * Returned by an authorizer that waits for an activity result: the screen that started the
 * authorization hands its onActivityResult on to it.
 */
public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
