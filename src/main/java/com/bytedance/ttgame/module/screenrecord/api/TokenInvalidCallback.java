package com.bytedance.ttgame.module.screenrecord.api;

/**
 * Told when the stand-alone replay SDK's access token stops being accepted.
 */
public interface TokenInvalidCallback {
    void onTokenInvalid();
}
