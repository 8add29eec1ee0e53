package com.jalrofen.together.util;

import androidx.annotation.Nullable;

/**
 * A single value handed back once, null when there is none.
 */
public interface ResultCallback<T> {
    void onCall(@Nullable T result);
}
