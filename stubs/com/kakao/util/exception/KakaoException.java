// Stand-in for the Kakao SDK: why a session could not be opened.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public enum ErrorType {
        CANCELED_OPERATION, AUTHORIZATION_FAILED, UNSPECIFIED_ERROR
    }

    private final ErrorType errorType;

    public KakaoException(ErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
