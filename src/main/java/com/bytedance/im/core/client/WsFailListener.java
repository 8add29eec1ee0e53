package com.bytedance.im.core.client;

/**
 * Told when the request queues find the WebSocket failing, so the host can poll and reconnect.
 */
public interface WsFailListener {
    boolean onWsFail();
}
