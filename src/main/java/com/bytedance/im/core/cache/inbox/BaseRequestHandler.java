package com.bytedance.im.core.cache.inbox;

import com.bytedance.im.core.client.Bridge;
import com.bytedance.im.core.client.IMClient;
import com.bytedance.im.core.client.callback.Callback;
import com.bytedance.im.core.model.IMError;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.request.RequestCallback;
import com.bytedance.im.core.request.RequestItem;
import com.bytedance.im.core.request.RequestQueueManager;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends one command and turns its answer into a result for the callback. Subclasses build the
 * body, and read the answer in handleResponse, which runs on the main thread.
 */
public abstract class BaseRequestHandler<T> {
    private static final AtomicLong SEQUENCE = new AtomicLong(1);

    private final int cmd;
    private final Callback<T> callback;

    protected BaseRequestHandler(int cmd) {
        this(cmd, null);
    }

    protected BaseRequestHandler(int cmd, Callback<T> callback) {
        this.cmd = cmd;
        this.callback = callback;
    }

    protected abstract void handleResponse(RequestItem item, Runnable command);

    /**
     * Whether the answer carries what handleResponse reads.
     */
    protected boolean isResponseValid(RequestItem item) {
        return item.getResponse() != null && item.getResponse().body != null;
    }

    /**
     * Retried requests get the config's retryCount attempts over the WebSocket before HTTP,
     * others one.
     */
    protected boolean allowsRetry() {
        return false;
    }

    protected boolean isBackgroundRequest() {
        return false;
    }

    protected int getPriority() {
        return 0;
    }

    protected void sendRequest(RequestBody body) {
        sendRequest(0, body, null);
    }

    /**
     * params come back in handleResponse through the item's getParams.
     */
    protected RequestItem sendRequest(int inboxType, RequestBody body, RequestCallback requestCallback, Object... params) {
        Bridge bridge = IMClient.getInstance().getBridge();
        Request request = new Request.Builder()
                .cmd(cmd)
                .sequence_id(SEQUENCE.getAndIncrement())
                .token(bridge.getToken())
                .device_id(bridge.getDeviceId())
                .inbox_type(inboxType)
                .body(body)
                .build();
        int maxRetry = allowsRetry() ? IMClient.getInstance().getConfig().retryCount : 1;
        RequestItem item = new RequestItem(request, this, maxRetry, params);
        if (requestCallback != null) {
            requestCallback.onReady(item);
        }
        RequestQueueManager.getInstance().enqueue(item);
        return item;
    }

    /**
     * Called with the finished item, on the main thread.
     */
    public void onResult(final RequestItem item) {
        handleResponse(item, null);
    }

    protected void callbackResult(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    protected void callbackError(IMError error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    protected void callbackError(RequestItem item) {
        callbackError(IMError.from(item));
    }
}
