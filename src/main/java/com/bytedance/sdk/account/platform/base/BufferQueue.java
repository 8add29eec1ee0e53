package com.bytedance.sdk.account.platform.base;

import android.os.Bundle;

/**
 * A failed or cancelled third-party authorization: the provider's own code and message, whether
 * the user cancelled, and any extras the provider sent.
 */
public class BufferQueue {
    public String platformErrorCode;
    public String platformErrorMsg;
    public boolean isCancel;
    public Bundle extras;

    public BufferQueue() {
    }

    public BufferQueue(boolean isCancel) {
        this.isCancel = isCancel;
    }

    public BufferQueue(String platformErrorMsg) {
        this.platformErrorMsg = platformErrorMsg;
    }

    public BufferQueue(String platformErrorCode, String platformErrorMsg) {
        this.platformErrorCode = platformErrorCode;
        this.platformErrorMsg = platformErrorMsg;
    }

    public BufferQueue(int platformErrorCode, String platformErrorMsg) {
        this(String.valueOf(platformErrorCode), platformErrorMsg);
    }

    @Override
    public String toString() {
        return "BufferQueue{platformErrorCode='" + platformErrorCode + "', platformErrorMsg='"
                + platformErrorMsg + "', isCancel=" + isCancel + '}';
    }
}
