package com.bytedance.apm.samplers;

/**
 * Which reports the settings let out.
 */
public interface SamplerSwitches {
    boolean getLogTypeSwitch(String logType);

    boolean getMetricSwitch(String metricName);

    boolean getServiceSwitch(String serviceName);

    boolean getPerfAllowSwitch(String module);

    boolean getPerfFpsAllowSwitch(String module, String fpsInfo);

    boolean getPerfSecondStageSwitch(String stageName);
}
