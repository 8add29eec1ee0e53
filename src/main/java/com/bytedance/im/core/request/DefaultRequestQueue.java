/*
 * A request queue where each enqueued item joins the waiting list once and is sent at once;
 * retries resend only while the item still waits, and a timed-out item is dispatched with its
 * error, then dropped.
 */
package com.bytedance.im.core.request;

import com.bytedance.im.core.internal.utils.MessageHandler;

final class DefaultRequestQueue extends BaseRequestQueue implements MessageHandler.HandlerCallback {

    @Override
    protected void onRetry(RequestItem request) {
        if (waitingQueue.contains(request)) {
            realSend(request);
        }
    }

    @Override
    protected void onSend(RequestItem request) {
        if (!waitingQueue.contains(request)) {
            waitingQueue.add(request);
        }
        realSend(request);
    }

    @Override
    protected String getThreadName() {
        return "IM-REQUEST-QUEUE-P";
    }

    @Override
    protected void onTimeout(RequestItem item) {
        super.onTimeout(item);
        removeRequest(item);
    }

}
