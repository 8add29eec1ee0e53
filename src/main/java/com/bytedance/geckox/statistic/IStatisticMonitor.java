package com.bytedance.geckox.statistic;

import org.json.JSONObject;

/**
 * Receives the updater's statistics events as the app's own analytics.
 */
public interface IStatisticMonitor {
    void upload(String eventName, JSONObject params);
}
