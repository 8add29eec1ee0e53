/*
 * Async result handler: onSuccess receives the data and onError receives an IMError.
 */
package com.bytedance.im.core.client.callback;

import com.bytedance.im.core.model.IMError;

public interface Callback<T> {
    void onError(IMError error);

    void onSuccess(T data);
}
