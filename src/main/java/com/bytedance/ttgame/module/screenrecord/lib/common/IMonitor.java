package com.bytedance.ttgame.module.screenrecord.lib.common;

import org.json.JSONObject;

/**
 * Monitoring events of the replay module, sent through the host.
 */
public interface IMonitor {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtr);
}
