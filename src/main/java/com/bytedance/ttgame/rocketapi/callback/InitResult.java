package com.bytedance.ttgame.rocketapi.callback;

/**
 * What a successful init reports: the device id and the code (0).
 */
public class InitResult {

    public String did;
    public int code;
    public String message;

    @Override
    public String toString() {
        return "InitResult{did='" + did + "', code=" + code + ", message='" + message + "'}";
    }
}
