// Stand-in for the base utility library's JsonUtils.
package com.bytedance.common.utility;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /** Puts the value, ignoring a null object or a JSON error. */
    public static void optPut(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
