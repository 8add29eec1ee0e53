/*
 * Wraps a value with a SUCCESS, ERROR or LOADING status, plus an optional message, log id,
 * Throwable and request URL, and is built only through the static factories. NetworkBoundResource
 * emits these through LiveData and uses equals to skip a value equal to the one already held, so
 * equality decides which updates observers see.
 */
package com.bytedance.ttgame.main.internal.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.ttgame.framework.module.util.Objects;

/**
 * A generic class that contains data and status about loading this data.
 */
public class Resource<T> {
    @NonNull
    public final Status status;

    @Nullable
    public final T data;

    @Nullable
    public final String message;

    @Nullable
    public final String logId;

    @Nullable
    public final Throwable throwable;

    @Nullable
    public final String requestUrl;

    /**
     * Used by every factory except the five-argument error, so throwable and requestUrl are null
     * in those results.
     */
    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message, @Nullable String logId) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.logId = logId;
        this.throwable = null;
        this.requestUrl = null;
    }

    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message, @Nullable String logId,
        @Nullable Throwable throwable, @Nullable String requestUrl) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.logId = logId;
        this.throwable = throwable;
        this.requestUrl = requestUrl;
    }

    /**
     * Carries the response log id; NetworkBoundResource uses this form after a successful fetch.
     */
    public static <T> Resource<T> success(@NonNull T data, @Nullable String logId) {
        return new Resource<>(Status.SUCCESS, data, null, logId);
    }

    /**
     * Only this factory records a Throwable and request URL.
     */
    public static <T> Resource<T> error(String msg, @Nullable T data, @Nullable String logId, @Nullable Throwable throwable, @Nullable String requestUrl) {
        return new Resource<>(Status.ERROR, data, msg, logId, throwable, requestUrl);
    }

    /**
     * Error with a message, cached data and log id, as NetworkBoundResource sends after a failed
     * fetch.
     */
    public static <T> Resource<T> error(String msg, @Nullable T data, @Nullable String logId) {
        return new Resource<>(Status.ERROR, data, msg, logId);
    }

    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, msg, null);
    }

    public static <T> Resource<T> success(@NonNull T data) {
        return new Resource<>(Status.SUCCESS, data, null, null);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null, null);
    }

    public enum Status {SUCCESS, ERROR, LOADING}

    /**
     * Compares status, data, message and logId only, so two errors that differ just in throwable
     * or requestUrl are equal, and NetworkBoundResource's setValue would skip the second.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Resource<?> resource = (Resource<?>) o;
        return status == resource.status
            && Objects.equals(data, resource.data)
            && Objects.equals(message, resource.message)
            && Objects.equals(logId, resource.logId);
    }

    /**
     * Hashes the same four fields equals compares, keeping the two consistent.
     */
    @Override public int hashCode() {
        return Objects.hash(status, data, message, logId);
    }

    /**
     * Leaves out throwable and requestUrl, matching equals.
     */
    @Override public String toString() {
        return "Resource{" +
            "status=" + status +
            ", data=" + data +
            ", message='" + message + '\'' +
            ", logId=" + logId +
            '}';
    }
}
