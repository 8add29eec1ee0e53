package com.bytedance.gameprotect;

/**
 * Outcome of the emulator check.
 */
public interface IEmulatorCallback {
    void OnSuccess(boolean isEmulator, String type);

    void OnFailure(String message);
}
