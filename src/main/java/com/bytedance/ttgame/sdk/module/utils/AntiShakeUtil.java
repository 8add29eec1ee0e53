package com.bytedance.ttgame.sdk.module.utils;

import android.os.SystemClock;

public class AntiShakeUtil {

    private static final long INTERVAL_MS = 500;
    private static long sLastClickTime;

    /** True when called again within half a second of the previous call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastClickTime < INTERVAL_MS;
        sLastClickTime = now;
        return fast;
    }
}
