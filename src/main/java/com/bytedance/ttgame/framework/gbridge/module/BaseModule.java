package com.bytedance.ttgame.framework.gbridge.module;

import com.bytedance.ttgame.framework.gbridge.IBridgeModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every GBridge module implements.
 */
public interface BaseModule extends IBridgeModule {

    /** Turns the modules' result objects into JSON text. */
    Gson GSON = new Gson();

    /**
     * Puts a value into a result object; a JSON failure is only logged, so a result is always
     * sent.
     */
    static void add(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            SdkLog.e("BaseModule", "add " + key + " failed: " + e.getMessage());
        }
    }
}
