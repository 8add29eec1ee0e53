package com.bytedance.ttgame.core.init;

/**
 * What the SDK engine reports for the device registration: the device id, or a code and message
 * on failure.
 */
public class SdkEngineCallback {

    public String did;
    public int code;
    public String message;

    @Override
    public String toString() {
        return "SdkEngineCallback{did='" + did + "', code=" + code + ", message='" + message + "'}";
    }
}
