package com.bytedance.ttgame.module.screenrecord.lib.common;

import java.util.Map;

/**
 * Performance scenes (start, info, end) reported to the host's performance monitor.
 */
public interface IGpmMonitor {
    void logSceneStart(String scene, String scope, Map<String, Object> params);

    void logSceneInfo(String scene, String scope, String message, int errorCode);

    void logSceneEnd(String scene, String scope, boolean isSuccess);
}
