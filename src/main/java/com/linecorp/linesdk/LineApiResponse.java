package com.linecorp.linesdk;

/**
 * Result of a LINE API call: a response code, and either the parsed data or the error.
 */
public class LineApiResponse<R> {
    private final LineApiResponseCode responseCode;
    private final R responseData;
    private final LineApiError errorData;

    private LineApiResponse(LineApiResponseCode responseCode, R responseData, LineApiError errorData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
        this.errorData = errorData;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T responseData) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, responseData, LineApiError.DEFAULT);
    }

    public static <T> LineApiResponse<T> createAsError(LineApiResponseCode responseCode, LineApiError errorData) {
        return new LineApiResponse<>(responseCode, null, errorData);
    }

    public boolean isSuccess() {
        return responseCode == LineApiResponseCode.SUCCESS;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public R getResponseData() {
        return responseData;
    }

    public LineApiError getErrorData() {
        return errorData;
    }
}
