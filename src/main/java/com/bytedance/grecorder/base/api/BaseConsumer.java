/*
 * Base for media consumers that keeps the name given at construction plus a protected track id,
 * which each updateTrackId call replaces and logs.
 */
package com.bytedance.grecorder.base.api;

import com.bytedance.grecorder.base.log.RecorderLog;

public abstract class BaseConsumer implements MediaConsumer {

    protected String name;
    protected String trackId;

    public BaseConsumer(String name) {
        this.name = name;
    }

    @Override
    public void updateTrackId(String trackId) {
        this.trackId = trackId;
        RecorderLog.i("Consumer update TrackId:" + this.trackId);
    }
}
