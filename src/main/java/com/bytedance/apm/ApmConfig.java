package com.bytedance.apm;

/**
 * Build-wide monitor flags.
 */
public final class ApmConfig {
    private static volatile boolean sInternalTest;
    private static volatile boolean sDeviceInfoOnPerfData;
    private static volatile boolean sStopWhenBackground;

    private ApmConfig() {
    }

    /** An internal test build keeps extra copies of its logs. */
    public static boolean isInternalTest() {
        return sInternalTest;
    }

    public static void setInternalTest(boolean internalTest) {
        sInternalTest = internalTest;
    }

    /** Performance data carry device information (real-time memory). */
    public static boolean isDeviceInfoOnPerfDataEnabled() {
        return sDeviceInfoOnPerfData;
    }

    public static void setDeviceInfoOnPerfDataEnabled(boolean enabled) {
        sDeviceInfoOnPerfData = enabled;
    }

    /** Monitors pause while the app is in the background. */
    public static boolean isStopWhenBackground() {
        return sStopWhenBackground;
    }

    public static void setStopWhenBackground(boolean stop) {
        sStopWhenBackground = stop;
    }
}
