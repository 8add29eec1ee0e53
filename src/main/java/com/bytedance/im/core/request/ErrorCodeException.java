/*
 * Checked exception carrying an integer error code, caught around codec calls in the send and
 * receive paths.
 */
package com.bytedance.im.core.request;

public class ErrorCodeException extends Exception {

    private final int errorCode;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
