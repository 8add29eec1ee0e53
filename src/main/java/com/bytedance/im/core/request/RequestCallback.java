/*
 * Callback pair for a request item: one call when ready, one when cancelled.
 */
package com.bytedance.im.core.request;

/**
 * IM request 回调
 */
public interface RequestCallback {
    void onReady(RequestItem request);

    void onCancel(RequestItem reqItem);
}
