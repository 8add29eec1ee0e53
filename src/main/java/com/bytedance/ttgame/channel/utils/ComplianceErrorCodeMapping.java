package com.bytedance.ttgame.channel.utils;

import com.bytedance.ttgame.base.GSDKError;

/**
 * Turns a compliance module failure (age gate, cookie switch) into the error the game gets. The
 * compliance module already reports codes of the public range, so code and message pass as they
 * are and the module's own detail stays in the extra fields.
 */
public class ComplianceErrorCodeMapping {

    public static GSDKError convertErrorCode(int code, String message, int extraErrorCode, String extraErrorMessage) {
        return new GSDKError(code, message, extraErrorCode, extraErrorMessage);
    }
}
