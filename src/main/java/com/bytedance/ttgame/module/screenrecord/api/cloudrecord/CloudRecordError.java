/*
 * Describes the outcome of a cloud recording operation as a main code and message, plus an
 * optional secondary code, secondary message and free-text details. A main code of 0 counts as
 * success.
 */
package com.bytedance.ttgame.module.screenrecord.api.cloudrecord;

public class CloudRecordError {
    private int code;
    private String message;
    private int extraErrorCode;
    private String extraErrorMessage;
    private String additionalInfo;

    /**
     * Secondary messages default to empty strings and extraErrorCode to 0, so toString prints no
     * null for them unless a longer constructor is given null.
     */
    public CloudRecordError(int code, String message) {
        this.code = code;
        this.message = message;
        this.extraErrorMessage = "";
        this.additionalInfo = "";
    }

    /**
     * Chains to the two-argument form, so additionalInfo stays an empty string.
     */
    public CloudRecordError(int code, String message, int extraErrorCode, String extraErrorMessage) {
        this(code, message);
        this.extraErrorCode = extraErrorCode;
        this.extraErrorMessage = extraErrorMessage;
    }

    /**
     * Sets every field directly without chaining, so null arguments are kept as null.
     */
    public CloudRecordError(int code, String message, int extraErrorCode, String extraErrorMessage, String additionalInfo) {
        this.code = code;
        this.message = message;
        this.extraErrorCode = extraErrorCode;
        this.extraErrorMessage = extraErrorMessage;
        this.additionalInfo = additionalInfo;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public int getCode() {
        return code;
    }

    public int getExtraErrorCode() {
        return extraErrorCode;
    }

    public String getExtraErrorMessage() {
        return extraErrorMessage;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only the main code is checked, so code 0 with a nonzero extraErrorCode still counts as
     * success.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "CloudRecordError{" +
                "errorCode=" + code +
                ", errorMessage='" + message + '\'' +
                ", extraError=" + extraErrorCode +
                ", extraMessage='" + extraErrorMessage + '\'' +
                ", additionalInfo='" + additionalInfo + '\'' +
                '}';
    }
}
