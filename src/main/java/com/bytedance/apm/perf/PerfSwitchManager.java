package com.bytedance.apm.perf;

import com.bytedance.apm.internal.ApmDelegate;

/**
 * Performance-report switches, from the same settings as the others: groups "perf", "perf_fps"
 * (module#fpsInfo) and "perf_second_stage".
 */
public final class PerfSwitchManager {
    private static final PerfSwitchManager INSTANCE = new PerfSwitchManager();

    public static PerfSwitchManager getInstance() {
        return INSTANCE;
    }

    public boolean getPerfAllowSwitch(String module) {
        return ApmDelegate.getInstance().getReporter().isAllowed("perf", module);
    }

    public boolean getPerfFpsAllowSwitch(String module, String fpsInfo) {
        return ApmDelegate.getInstance().getReporter().isAllowed("perf_fps", module + "#" + fpsInfo);
    }

    public boolean getPerfSecondStageSwitch(String stageName) {
        return ApmDelegate.getInstance().getReporter().isAllowed("perf_second_stage", stageName);
    }
}
