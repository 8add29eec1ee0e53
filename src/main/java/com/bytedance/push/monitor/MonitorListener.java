package com.bytedance.push.monitor;

import org.json.JSONObject;

/**
 * MonitorReporter always passes a non-null category containing is_new_user, but metric and
 * extraLog may be null.
 */
public interface MonitorListener {

    /**
     * Called for each monitor event. Implement this method as you need.
     * @param serviceName The name of the service to be monitor.
     * @param category The category of this result.
     * @param metric The metric of this result.
     * @param extraLog Extra log of this result.
     */
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog);
}
