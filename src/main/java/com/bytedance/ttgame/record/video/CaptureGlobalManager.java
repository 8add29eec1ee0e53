/*
 * Keeps the first and last captured frame timestamps in shared volatile statics, so elapsed
 * capture time can be read as last minus first.
 */
package com.bytedance.ttgame.record.video;

public class CaptureGlobalManager {
    static volatile long firstFramePts = 0;
    static volatile long lastFramePts = 0;

    static void reset() {
        firstFramePts = 0;
        lastFramePts = 0;
    }

    public static long getLastVideoCapturedFramePTS() {
        return lastFramePts - firstFramePts;
    }

    /**
     * The first call after reset sets the base; a zero or negative value does not fix the base, so
     * the next call replaces it.
     */
    public static void recordLastVideoCapturedFramePTS(long lastVideoCapturedFramePTS) {
        if (firstFramePts <= 0) {
            firstFramePts = lastVideoCapturedFramePTS;
        }
        CaptureGlobalManager.lastFramePts = lastVideoCapturedFramePTS;
    }
}
