/*
 * Wraps a free-form string in a JSON object under the key "hamlet-log" and sends it through the
 * monitor manager as a common log named "game_debug_log".
 */
package com.jalrofen.together.analytics;

import com.bytedance.ttgame.core.monitor.MonitorManager;
import com.jalrofen.together.util.CommonUtil;

import org.json.JSONObject;

/**
 * 上报调试日志
 */
public class DebugLogger {

    private final static String TAG = CommonUtil.addAppPrefix("HamletDevMonitor");

    public static void logDebug(String log) {
        JSONObject json = new JSONObject();

        // Any failure while filling the JSON is ignored, and the object is sent as it stands.
        try {
            json.put("hamlet-log", log);
        } catch (Throwable ignored) {
        }

        MonitorManager.INSTANCE.monitorCommonLog("game_debug_log", json);
    }
}
