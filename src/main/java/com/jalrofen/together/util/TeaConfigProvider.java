/*
 * Callback interface that receives one value of type T, which may be null.
 */
package com.jalrofen.together.util;

import androidx.annotation.Nullable;

public interface TeaConfigProvider<T> {
    void onCall(@Nullable T value);
}
