package com.bytedance.ttgame.framework.gbridge.utils;

import com.google.gson.Gson;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the bridge models into the JSON the engine gets: the fields by their serialized names.
 */
public class JsonMapper {

    private static final Gson GSON = new Gson();

    public static JSONObject toJson(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return new JSONObject(GSON.toJson(object));
        } catch (JSONException e) {
            LogUtil.e("toJson " + object.getClass().getName(), e);
            return null;
        }
    }

    public static JSONArray toJson(Object[] array) {
        return array == null ? null : toJson(java.util.Arrays.asList(array));
    }

    public static JSONArray toJson(Collection<?> list) {
        if (list == null) {
            return null;
        }
        try {
            return new JSONArray(GSON.toJson(list));
        } catch (JSONException e) {
            LogUtil.e("toJson list", e);
            return null;
        }
    }
}
