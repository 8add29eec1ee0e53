/*
 * Carries the outcome of one network call, either a response with status code, body, links and log
 * id, or a failure built from a Throwable, along with the URL requested.
 */
package com.bytedance.ttgame.main.internal.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;

public class ApiResponse<T> {

    public final int code;

    @Nullable
    public final T body;

    @Nullable
    public final String errorMessage;

    @NonNull
    public final Map<String, String> links;

    @Nullable
    public final Throwable throwable;

    @Nullable
    public final String requestUrl;

    @Nullable
    public String logId;

    /**
     * Failure form: code is fixed at 500 so isSuccessful() is false, links are an empty map, and
     * logId stays null; error must not be null, since its message is read at once.
     */
    public ApiResponse(Throwable error, String requestUrl) {
        code = 500;
        body = null;
        errorMessage = error.getMessage();
        links = Collections.emptyMap();
        throwable = error;
        this.requestUrl = requestUrl;
    }

    public ApiResponse(int code, T body, String errorMessage, Map<String, String> links, String logId,
        String requestUrl) {
        this.code = code;
        this.body = body;
        this.errorMessage = errorMessage;
        this.links = links;
        this.logId = logId;
        throwable = null;
        this.requestUrl = requestUrl;
    }

    /**
     * Only codes 200 to 299 count, so 204 is a success while 304 or the 500 of the failure form
     * are not.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
