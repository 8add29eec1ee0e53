/*
 * Pulls the "wrapper_array_data" array out of a JSON object, returning null when the object is
 * null or has no such array.
 */
package com.bytedance.tracing.internal;

import org.json.JSONArray;
import org.json.JSONObject;

public class WrapperDataUtils {

    public static JSONArray stripData(JSONObject wrapperData) {
        if (wrapperData == null) {
            return null;
        }
        JSONArray wrapperArrayData = wrapperData.optJSONArray("wrapper_array_data");
        // optJSONArray also gives null when the key holds a value that is not an array, so that
        // case returns null too.
        if (wrapperArrayData == null) {
            return null;
        }
        return wrapperArrayData;
    }
}
