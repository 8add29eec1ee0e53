/*
 * Contract for a request queue: requests go in through enqueue, server replies through onResponse,
 * finished items leave through the handler given to setHandler, and clear drops pending work.
 */
package com.bytedance.im.core.request;

import com.bytedance.im.core.internal.utils.MessageHandler;
import com.bytedance.im.core.proto.Response;

public interface RequestQueue {
    /**
     * Notify data res
     */
    void onResponse(Response message);

    /**
     * update handler
     */
    void setHandler(MessageHandler handler);

    /**
     * enqueue request
     */
    void enqueue(RequestItem request);

    void clear();
}
