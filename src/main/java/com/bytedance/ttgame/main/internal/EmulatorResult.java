package com.bytedance.ttgame.main.internal;

import com.bytedance.ttgame.base.GSDKError;

/**
 * The server's verdict on whether the device is an emulator, with the error of the check.
 */
public class EmulatorResult {

    public GSDKError gsdkError;
    public boolean isEmulator;

    public EmulatorResult(GSDKError gsdkError, boolean isEmulator) {
        this.gsdkError = gsdkError;
        this.isEmulator = isEmulator;
    }
}
