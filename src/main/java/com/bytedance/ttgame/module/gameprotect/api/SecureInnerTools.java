package com.bytedance.ttgame.module.gameprotect.api;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Turns a protection result code into the SDK error: 0 is success, any other code is the
 * protection error with the original code kept as the extra code.
 */
public class SecureInnerTools {
    public static final int GAME_PROTECT_ERROR = -349999;

    public static GSDKError convert(int code, String message) {
        if (code == 0) {
            return new GSDKError(0, "success");
        }
        return new GSDKError(GAME_PROTECT_ERROR, message, code, message);
    }
}
