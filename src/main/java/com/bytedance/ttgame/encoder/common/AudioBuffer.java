/*
 * Pooled holder for a chunk of audio bytes, the number of bytes in use and a presentation time in
 * microseconds. The obtain methods copy the caller's data into an instance taken from a shared
 * static queue, reusing its array when it is large enough, and recycle puts instances back for
 * later reuse. tryCount and hitCount record how often a pooled array fit; logStats reports that
 * ratio and resets both counters, and clearPool logs the counts before emptying the queue.
 */
package com.bytedance.ttgame.encoder.common;

import com.bytedance.gamerecord.ulien.utils.GameLog;
import com.bytedance.gamerecord.ulien.utils.RingQueue;

import java.nio.ByteBuffer;

public class AudioBuffer {
    private static final String TAG = "AudioBuffer";

    /**
     * Shared sentinel that recycle refuses to pool, so obtain can never hand it out and overwrite
     * its fields.
     */
    public static final AudioBuffer EMPTY = new AudioBuffer();

    private static final RingQueue<AudioBuffer> POOL = new RingQueue<>();
    private static long tryCount;
    private static long hitCount;

    public byte[] data;
    public int useSize;

    public long presentationTimeUs;

    public AudioBuffer() {

    }

    public AudioBuffer(byte[] data, int useSize, long presentationTimeUs) {
        this.data = data;
        this.useSize = useSize;
        this.presentationTimeUs = presentationTimeUs;
    }

    public static AudioBuffer obtain(byte[] data, int useSize, long presentationTimeUs) {
        tryCount++;
        // The copy length is clamped to the source array: a 1024-byte array with useSize 4096
        // copies and reports 1024 bytes.
        useSize = Math.min(data.length, useSize);

        AudioBuffer object = POOL.poll(false);
        if (object == null) {
            object = new AudioBuffer(null, 0, 0);
        }

        // The array is reused only when its capacity covers useSize; bytes past useSize keep their
        // old contents, so readers must go by useSize, not data.length.
        if (object.data != null && object.data.length >= useSize) {
            hitCount++;
            System.arraycopy(data, 0, object.data, 0, useSize);
            object.useSize = useSize;
            object.presentationTimeUs = presentationTimeUs;
        } else if (object.data == null) {
            object.data = new byte[useSize];
            System.arraycopy(data, 0, object.data, 0, useSize);
            object.useSize = useSize;
            object.presentationTimeUs = presentationTimeUs;
        } else {
            // A pooled array that is too small goes back into the queue for smaller later
            // requests, and a new array of exactly useSize bytes is allocated.
            POOL.offer(object);
            object = new AudioBuffer(new byte[useSize], useSize, presentationTimeUs);
            System.arraycopy(data, 0, object.data, 0, useSize);
        }

        return object;
    }

    /**
     * Reads useSize bytes from the buffer's current position and advances it; there is no clamp
     * here, so the buffer must have at least useSize bytes remaining or ByteBuffer.get throws.
     */
    public static AudioBuffer obtain(ByteBuffer data, int useSize, long presentationTimeUs) {
        tryCount++;

        AudioBuffer object = POOL.poll(false);
        if (object == null) {
            object = new AudioBuffer(null, 0, 0);
        }

        if (object.data != null && object.data.length >= useSize) {
            hitCount++;
            data.get(object.data, 0, useSize);
            object.useSize = useSize;
            object.presentationTimeUs = presentationTimeUs;
        } else if (object.data == null) {
            object.data = new byte[useSize];
            data.get(object.data, 0, useSize);
            object.useSize = useSize;
            object.presentationTimeUs = presentationTimeUs;
        } else {
            POOL.offer(object);
            object = new AudioBuffer(new byte[useSize], useSize, presentationTimeUs);
            data.get(object.data, 0, useSize);
        }

        return object;
    }

    public static void recycle(AudioBuffer audioBuffer) {
        if (audioBuffer != EMPTY) {
            POOL.offer(audioBuffer);
        }
    }

    public static void clearPool() {
        logStats();
        POOL.clear();
    }

    public static void logStats() {
        // For example, 80 tries and 60 hits report 0.75; with no tries the ratio is reported as 0
        // instead of dividing by zero.
        GameLog.debugTagged(TAG, "try: " + tryCount + ", hit: " + hitCount + ", hit ratio:" + (tryCount == 0 ? 0 : (hitCount * 1.0f / tryCount)));
        tryCount = 0;
        hitCount = 0;
    }

    @Override
    public String toString() {
        return "AudioBuffer{" +
                "data length= " + (data == null ? "null" : data.length) +
                ", useSize= " + useSize +
                ", presentationTimeUs=" + presentationTimeUs +
                '}';
    }
}
