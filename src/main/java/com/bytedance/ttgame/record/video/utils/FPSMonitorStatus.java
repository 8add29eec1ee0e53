/*
 * Holds a frame rate and big and small jank values. It also carries a direct little-endian buffer
 * sized for three floats, or wraps a buffer the caller supplies. toString prints only the three
 * fields, and the buffer is transient, so Java serialization skips it.
 */
package com.bytedance.ttgame.record.video.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FPSMonitorStatus {
    public float fps;
    public float bigJank;
    public float smallJank;
    public final transient FloatBuffer buffer;

    public FPSMonitorStatus() {
        buffer = ByteBuffer.allocateDirect(3 * 4)
                .order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer();
    }

    public FPSMonitorStatus(FloatBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public String toString() {
        return "fps=" + fps
                + ", bigJank=" + bigJank
                + ", smallJank=" + smallJank;
    }
}
