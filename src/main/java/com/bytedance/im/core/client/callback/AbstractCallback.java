/*
 * Callback for paged results: subclasses must implement onResult, which receives the data, a
 * cursor and a has-more flag. onSuccess does nothing.
 */
package com.bytedance.im.core.client.callback;

public abstract class AbstractCallback<T> implements Callback<T> {
    public abstract void onResult(T data, long cursor, boolean hasMore);

    public void onSuccess(T data) {
    }
}
