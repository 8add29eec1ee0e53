package com.bytedance.crash;

import java.util.List;
import java.util.Map;

/**
 * The app's common parameters that head each crash report.
 */
public interface ICommonParams {
    Map<String, Object> getCommonParams();

    String getDeviceId();

    String getSessionId();

    long getUserId();

    List<String> getPatchInfo();

    Map<String, Integer> getPluginInfo();
}
