package com.bytedance.im.core.request;

/**
 * Queue for SEND_MESSAGE: messages go out one at a time in the order they were sent, so the
 * server keeps their order. Only the head of the queue is on the wire; the next one starts when
 * the head completes, times out or is cleared.
 */
final class MessageRequestQueue extends BaseRequestQueue {

    @Override
    protected void onSend(RequestItem request) {
        if (!waitingQueue.contains(request)) {
            waitingQueue.add(request);
        }
        if (isHeadRequest(request)) {
            realSend(request);
        }
    }

    @Override
    protected void onRetry(RequestItem request) {
        if (isHeadRequest(request)) {
            realSend(request);
        }
    }

    @Override
    protected String getThreadName() {
        return "IM-MESSAGE-QUEUE-P";
    }

    @Override
    protected void completeRequest(RequestItem request) {
        boolean wasHead = isHeadRequest(request);
        super.completeRequest(request);
        if (wasHead) {
            sendNext();
        }
    }

    @Override
    protected void onTimeout(RequestItem item) {
        super.onTimeout(item);
        removeRequest(item);
        sendNext();
    }

    private void sendNext() {
        RequestItem next = waitingQueue.peek();
        if (next != null) {
            realSend(next);
        }
    }
}
