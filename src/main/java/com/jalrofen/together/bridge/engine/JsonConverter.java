package com.jalrofen.together.bridge.engine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns org.json values into plain Java collections for bridge method parameters. Nested arrays
 * and objects are converted too; JSONObject.NULL becomes null.
 */
public class JsonConverter {

    public static List<Object> toList(Object json) {
        JSONArray array = (JSONArray) json;
        List<Object> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(toValue(array.opt(i)));
        }
        return list;
    }

    public static Map<String, Object> toMap(Object json) {
        JSONObject object = (JSONObject) json;
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            map.put(key, toValue(object.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONArray) {
            return toList(value);
        }
        if (value instanceof JSONObject) {
            return toMap(value);
        }
        return value == JSONObject.NULL ? null : value;
    }
}
