/*
 * Adds onFailure, which receives both the data and an IMError.
 */
package com.bytedance.im.core.client.callback;

import com.bytedance.im.core.model.IMError;

public interface ResultCallback<T> extends Callback<T> {
    void onFailure(T data, IMError error);
}
