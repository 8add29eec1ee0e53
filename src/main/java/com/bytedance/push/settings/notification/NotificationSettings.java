package com.bytedance.push.settings.notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-channel notification switches, stored as JSON text.
 */
public class NotificationSettings {
    public boolean enable = true;
    public int importance;

    public void fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            enable = object.optBoolean("enable", true);
            importance = object.optInt("importance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("enable", enable);
            object.put("importance", importance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
