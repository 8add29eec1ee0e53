/*
 * Accumulates nanoseconds over start/stop intervals measured with ElapsedClock. A repeated start
 * or stop does nothing, and an open interval is not added to the total until stop.
 */
package com.bytedance.gamerecord.ulien.common;

/**
 * 累计计时
 */
public final class Stopwatch {
    private static volatile boolean running = false;
    private static volatile long startNanos = 0L;
    private static volatile long totalNanos = 0L;

    public static void start() {
        if (!running) {
            running = true;
            startNanos = ElapsedClock.nowNanos();
        }
    }

    public static void stop() {
        if (running) {
            long now = ElapsedClock.nowNanos();
            // For example, a start at 100 and a stop at 250 add 150.
            totalNanos += (now - startNanos);
            running = false;
            startNanos = 0L;
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public static long getTotalNanos() {
        return totalNanos;
    }

    public static void reset() {
        running = false;
        startNanos = 0L;
        totalNanos = 0L;
    }
}
