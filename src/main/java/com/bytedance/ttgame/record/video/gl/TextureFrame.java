/*
 * Pools texture frame objects so per-frame textures can be handed to the GL thread without a new
 * allocation each time. obtain reuses a pooled instance or creates one and fills its fields,
 * recycle returns a frame to the pool, and logStats reports how often obtain was served from the
 * pool.
 */
package com.bytedance.ttgame.record.video.gl;

import com.bytedance.gamerecord.ulien.utils.RingQueue;
import com.bytedance.ttgame.record.video.utils.UlienLog;

public class TextureFrame implements Frame {

    private static final String TAG = "TextureFrame";
    private static final RingQueue<TextureFrame> pool = new RingQueue<>();
    private static long tryCount;
    private static long hitCount;

    public int textureId;
    public int width;
    public int height;
    public long timestampNanos;
    public int rotation;
    public long queuedTimeNanos;

    public static TextureFrame obtain(int textureId, int width, int height, int rotation, long timestampNanos) {
        TextureFrame frame;
        tryCount++;
        frame = pool.poll(false);
        if (frame != null) {
            hitCount++;
        } else {
            frame = new TextureFrame();
        }
        frame.textureId = textureId;
        frame.width = width;
        frame.height = height;
        frame.rotation = rotation;
        frame.timestampNanos = timestampNanos;
        return frame;
    }

    public static void recycle(TextureFrame frame) {
        pool.offer(frame);
    }

    public static void logStats() {
        // For 90 hits in 100 tries the ratio prints 0.9, and zero tries prints 0 instead of
        // dividing; the counters and the pool are then reset.
        UlienLog.d(TAG, "try: " + tryCount + ", hit: " + hitCount + ", hit ratio:" + (tryCount == 0 ? 0 : 1.0f * hitCount / tryCount));
        tryCount = 0;
        hitCount = 0;
        pool.clear();
    }

}
