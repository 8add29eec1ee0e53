/*
 * Carries the outcome of an SDK operation as a main code and message, plus an optional sub-code,
 * sub-message and free-form note. A code of zero means success. No setters are shown, so the
 * fields change only through the constructors.
 */
package com.bytedance.ttgame.base;

/**
 * 错误类，带有错误码、错误信息、子错误码、附加描述
 */
public class GSDKError {

    /**
     * 错误码
     */
    private int code;
    /**
     * 错误信息
     */
    private String message;
    /**
     * 子错误码
     */
    private int extraErrorCode;
    /**
     * 子错误信息
     */
    private String extraErrorMessage;
    /**
     * 附加描述
     */
    private String additionalInfo;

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
     * Only the main code decides success, so a zero code paired with a nonzero extraErrorCode
     * still counts as success.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "GSDKError{" +
                "errorCode=" + code +
                ", errorMessage='" + message + '\'' +
                ", extraError=" + extraErrorCode +
                ", extraMessage='" + extraErrorMessage + '\'' +
                ", additionalInfo='" + additionalInfo + '\'' +
                '}';
    }

    /**
     * The two string extras start as empty strings and extraErrorCode keeps Java's default of 0,
     * so this form never leaves extraErrorMessage or additionalInfo null.
     */
    public GSDKError(int errorCode, String errorMessage) {
        this.code = errorCode;
        this.message = errorMessage;
        this.extraErrorMessage = "";
        this.additionalInfo = "";
    }

    public GSDKError(int errorCode, String errorMessage, int extraError, String extraMessage) {
        this(errorCode, errorMessage);
        this.extraErrorCode = extraError;
        this.extraErrorMessage = extraMessage;
    }

    /**
     * Assigns every field directly rather than chaining, so null arguments are kept as null and
     * not replaced by empty strings.
     */
    public GSDKError(int errorCode, String errorMessage, int extraError, String extraMessage, String additionalInfo) {
        this.code = errorCode;
        this.message = errorMessage;
        this.extraErrorCode = extraError;
        this.extraErrorMessage = extraMessage;
        this.additionalInfo = additionalInfo;
    }

}
