/*
 * Reads boot-relative nanoseconds and subtracts Stopwatch's accumulated total, so completed
 * Stopwatch intervals are excluded from the net value.
 */
package com.bytedance.gamerecord.ulien.common;

import android.os.SystemClock;

public final class ElapsedClock {

    /**
     * 返回开机以来的纳秒时间
     */
    public static long nowNanos() {
        return SystemClock.elapsedRealtimeNanos();
    }

    /**
     * 返回去掉 Stopwatch 累计时长后的纳秒时间
     */
    public static long netElapsedNanos() {
        return nowNanos() - Stopwatch.getTotalNanos();
    }
}
