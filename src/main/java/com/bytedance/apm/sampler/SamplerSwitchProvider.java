/*
 * Answers the sampler's switch queries by forwarding each one to a global singleton, keeping no
 * state of its own. Log-type, metric and service switches come from ApmDelegate, while the perf,
 * perf-FPS and second-stage switches come from PerfSwitchManager, so results follow those
 * managers' current settings.
 */
package com.bytedance.apm.sampler;

import com.bytedance.apm.internal.ApmDelegate;
import com.bytedance.apm.perf.PerfSwitchManager;
import com.bytedance.apm.samplers.SamplerSwitches;

public class SamplerSwitchProvider implements SamplerSwitches {

    @Override
    public boolean getLogTypeSwitch(String logType) {
        return ApmDelegate.getInstance().getLogTypeSwitch(logType);
    }

    @Override
    public boolean getMetricSwitch(String metricName) {
        return ApmDelegate.getInstance().getMetricsTypeSwitch(metricName);
    }

    @Override
    public boolean getServiceSwitch(String serviceName) {
        return ApmDelegate.getInstance().getServiceNameSwitch(serviceName);
    }

    @Override
    public boolean getPerfAllowSwitch(String module) {
        return PerfSwitchManager.getInstance().getPerfAllowSwitch(module);
    }

    @Override
    public boolean getPerfFpsAllowSwitch(String module, String fpsInfo) {
        return PerfSwitchManager.getInstance().getPerfFpsAllowSwitch(module, fpsInfo);
    }

    @Override
    public boolean getPerfSecondStageSwitch(String stageName) {
        return PerfSwitchManager.getInstance().getPerfSecondStageSwitch(stageName);
    }
}
