/*
 * Callback contract for reporting named events and monitored service metrics as JSON payloads.
 */
package com.bytedance.ttgame.warship.listener;

import org.json.JSONObject;

public interface IEnderMonitor {

    void onEvent(String eventName, JSONObject json);

    void monitorEvent(String serviceName, JSONObject categoryJson, JSONObject metricJson, JSONObject extraJson);
}
