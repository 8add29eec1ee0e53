package com.jalrofen.together.net;

import androidx.annotation.Nullable;

/**
 * Result of a backend call: code and message come from the response envelope (or the transport
 * error), data from its "data" field.
 */
public interface ResultCallback<T> {
    void onSuccess(@Nullable T data, int code, String msg);

    void onFailure(@Nullable T data, int code, String msg);
}
