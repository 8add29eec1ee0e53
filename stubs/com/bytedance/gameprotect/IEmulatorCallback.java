// Stand-in for the native game-protection engine: the emulator check's callback.
package com.bytedance.gameprotect;

/**
 * Outcome of the emulator check.
 */
public interface IEmulatorCallback {
    void OnSuccess(boolean isEmulator, String type);

    void OnFailure(String message);
}
