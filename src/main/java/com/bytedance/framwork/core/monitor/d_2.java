package com.bytedance.framwork.core.monitor;

import com.bytedance.apm.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older monitor calls, passed to the performance monitor's reports.
 */
public final class d_2 {
    private d_2() {
    }

    public static void monitorCommonLog(String type, JSONObject log) {
        b.monitorCommonLog(type, log);
    }

    public static void monitorDuration(String type, JSONObject duration, JSONObject extJson) {
        b.monitorEvent(type, null, duration, extJson);
    }

    public static void monitorStatusAndDuration(String type, int status, JSONObject duration, JSONObject extJson) {
        JSONObject category = new JSONObject();
        try {
            category.put("status", status);
        } catch (JSONException ignored) {
        }
        b.monitorEvent(type, category, duration, extJson);
    }

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extra) {
        b.monitorEvent(serviceName, category, metric, extra);
    }
}
