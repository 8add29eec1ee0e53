// Stand-in for the push common library's JSON settings base.
package com.bytedance.common.push;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonSettings {
    protected void add(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
