package com.bytedance.framwork.core.sdklib.apm6;

/**
 * Whether the SDK library logs to logcat (debug builds).
 */
public final class PageType {
    private static volatile boolean sDebug;

    private PageType() {
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
