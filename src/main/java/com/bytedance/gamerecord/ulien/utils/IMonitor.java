package com.bytedance.gamerecord.ulien.utils;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

/**
 * A monitoring backend the recorder reports its logs and events to.
 */
public interface IMonitor {
    void init(Context context, String deviceId, String channel, Map<String, Object> params);

    void monitorCommonLog(String logType, JSONObject attributes);

    void monitorEvent(String eventName, JSONObject categories, JSONObject metrics, JSONObject timeStampJson);
}
