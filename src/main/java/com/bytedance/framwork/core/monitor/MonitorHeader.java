package com.bytedance.framwork.core.monitor;

import com.bytedance.apm.internal.ApmDelegate;

/**
 * The started monitor's common header: null until the monitor is started.
 */
public final class MonitorHeader {
    private static final MonitorHeader INSTANCE = new MonitorHeader();

    public static MonitorHeader getInstance() {
        return ApmDelegate.getInstance().isStarted() ? INSTANCE : null;
    }

    /** Adds a value to the header of every later report. */
    public void addHeaderInfo(String key, String value) {
        ApmDelegate.getInstance().getReporter().putHeader(key, value);
    }
}
