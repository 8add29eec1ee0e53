package com.bytedance.framwork.core.monitor;

import com.bytedance.apm.ApmMonitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older monitor calls, passed to the performance monitor's reports.
 */
public final class MonitorUtils {
    private MonitorUtils() {
    }

    public static void monitorCommonLog(String type, JSONObject log) {
        ApmMonitor.monitorCommonLog(type, log);
    }

    public static void monitorDuration(String type, JSONObject duration, JSONObject extJson) {
        ApmMonitor.monitorEvent(type, null, duration, extJson);
    }

    public static void monitorStatusAndDuration(String type, int status, JSONObject duration, JSONObject extJson) {
        JSONObject category = new JSONObject();
        try {
            category.put("status", status);
        } catch (JSONException ignored) {
        }
        ApmMonitor.monitorEvent(type, category, duration, extJson);
    }

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        ApmMonitor.monitorEvent(serviceName, category, metric, extra);
    }
}
