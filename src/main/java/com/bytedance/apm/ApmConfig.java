package com.bytedance.apm;

/**
 * Build-wide monitor flags.
 */
public final class ApmConfig {
    private static volatile boolean sInternalTest;

    private ApmConfig() {
    }

    /** An internal test build keeps extra copies of its logs. */
    public static boolean isInternalTest() {
        return sInternalTest;
    }

    public static void setInternalTest(boolean internalTest) {
        sInternalTest = internalTest;
    }
}
