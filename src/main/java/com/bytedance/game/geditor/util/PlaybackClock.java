/*
 * Tracks a media time in microseconds that advances with TimeSource nanoseconds while running and
 * holds still while stopped.
 */
package com.bytedance.game.geditor.util;

/**
 * 播放时钟
 */
public class PlaybackClock implements MediaClock {
    private boolean isRunning;
    private long basePTS;
    private long startNano;

    public void start() {
        if (!isRunning) {
            startNano = TimeSource.nanoTime();
            isRunning = true;
        }
    }

    public void stop() {
        if (isRunning) {
            // Freezes the current running time into basePTS before the clock stops.
            setTime(getTime());
            isRunning = false;
        }
    }

    @Override
    public long getTime() {
        // Example: basePTS 1,000,000 with 2,500,000 ns elapsed gives 1,000,000 + 2,500 =
        // 1,002,500.
        return isRunning ? basePTS + (TimeSource.nanoTime() - startNano) / 1000 : basePTS;
    }

    public void setTime(long pts) {
        basePTS = pts;
        if (isRunning) {
            // Restarting the elapsed count means time advances from the new base instead of
            // jumping.
            startNano = TimeSource.nanoTime();
        }
    }
}
