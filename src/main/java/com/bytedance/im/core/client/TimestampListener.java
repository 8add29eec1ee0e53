package com.bytedance.im.core.client;

import com.bytedance.im.core.model.RequestTimestamp;

/**
 * Receives the client and server times of requests answered on their first attempt.
 */
public interface TimestampListener {
    void onTimestamp(RequestTimestamp timestamp);
}
