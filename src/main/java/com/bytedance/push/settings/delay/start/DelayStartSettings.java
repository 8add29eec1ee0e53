package com.bytedance.push.settings.delay.start;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How long push start waits after launch: {"delay_start_ms": ..}.
 */
public class DelayStartSettings {
    public long delayStartMs;

    public DelayStartSettings() {
    }

    public DelayStartSettings(String json) {
        try {
            delayStartMs = new JSONObject(json).optLong("delay_start_ms");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
