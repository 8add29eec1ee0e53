package com.linecorp.linesdk;

/**
 * Error details of a failed LINE API call: the HTTP status (or -1) and a message.
 */
public class LineApiError {
    public static final LineApiError DEFAULT = new LineApiError(-1, (String) null);

    private final int httpResponseCode;
    private final String message;

    public LineApiError(int httpResponseCode, String message) {
        this.httpResponseCode = httpResponseCode;
        this.message = message;
    }

    public LineApiError(int httpResponseCode, Exception e) {
        this(httpResponseCode, e.toString());
    }

    public LineApiError(Exception e) {
        this(-1, e);
    }

    public LineApiError(String message) {
        this(-1, message);
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LineApiError{httpResponseCode=" + httpResponseCode + ", message='" + message + "'}";
    }
}
