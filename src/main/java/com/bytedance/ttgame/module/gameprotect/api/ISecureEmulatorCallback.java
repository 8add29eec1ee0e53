/*
 * Receives an emulator check outcome: a boolean result with a type string, or an error.
 */
package com.bytedance.ttgame.module.gameprotect.api;

import androidx.annotation.Keep;

import com.bytedance.ttgame.base.GSDKError;

@Keep
public interface ISecureEmulatorCallback {
    void OnSuccess(boolean result, String type);
    void OnFailed(GSDKError error);
}
