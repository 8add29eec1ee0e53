/*
 * Converts between a JSON object string and a map of NotificationSettings keyed by name. Each
 * value inside the JSON object is itself a string that NotificationSettings parses through
 * fromJson, and toJsonString writes every entry back through toJson and the inherited add helper.
 */
package com.bytedance.push.settings.common;

import com.bytedance.common.push.BaseJsonSettings;
import com.bytedance.push.settings.notification.NotificationSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class NotificationSettingsParser extends BaseJsonSettings {
    public Map<String, NotificationSettings> parseSettings(String value) {
        Map<String, NotificationSettings> result = new HashMap<>();
        // Any Throwable, such as malformed text or a bad value, is caught and printed, and entries
        // parsed before it stay in the map, so the result may be partial but is never null.
        try {
            JSONObject object = new JSONObject(value);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The value must be a JSON string; a nested object makes this cast throw
                // ClassCastException, which ends parsing of the remaining keys.
                String objectValue = (String) object.get(key);
                NotificationSettings s = new NotificationSettings();
                s.fromJson(objectValue);
                result.put(key, s);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    public String toJsonString(Map<String, NotificationSettings> value) {
        JSONObject jsonObject = new JSONObject();
        // A null map, or a null NotificationSettings value in it, throws NullPointerException
        // here.
        for (Map.Entry<String, NotificationSettings> entry : value.entrySet()) {
            add(jsonObject, entry.getKey(), entry.getValue().toJson());
        }
        return jsonObject.toString();
    }

    public Map<String, NotificationSettings> createEmptyMap() {
        return new HashMap<>();
    }
}
