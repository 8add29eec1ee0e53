package com.bytedance.crash.entity;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * One crash report as JSON: "data" holds the stack, "crash_time" the time; the assembler adds the
 * header and the rest.
 */
public class CrashEntity {
    private final JSONObject json;

    public CrashEntity(JSONObject json) {
        this.json = json;
    }

    public static CrashEntity wrapJava(Throwable throwable, Thread thread, long crashTime) {
        StringWriter stack = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stack));
        CrashEntity entity = new CrashEntity(new JSONObject());
        entity.put("crash_time", crashTime);
        entity.put("data", stack.toString());
        entity.put("crash_thread_name", thread == null ? "" : thread.getName());
        return entity;
    }

    public static CrashEntity wrapGame(Context context, String name, String reason, String stack) {
        CrashEntity entity = new CrashEntity(new JSONObject());
        entity.put("crash_time", System.currentTimeMillis());
        entity.put("name", name == null ? "" : name);
        entity.put("reason", reason == null ? "" : reason);
        entity.put("data", stack == null ? "" : stack);
        return entity;
    }

    public static CrashEntity warpDart(long startTime, Context context, String stack) {
        CrashEntity entity = new CrashEntity(new JSONObject());
        entity.put("crash_time", startTime);
        entity.put("data", stack == null ? "" : stack);
        return entity;
    }

    public static CrashEntity wrapAnr(String mainThreadStack, long time) {
        CrashEntity entity = new CrashEntity(new JSONObject());
        entity.put("crash_time", time);
        entity.put("data", mainThreadStack);
        return entity;
    }

    public static void putJson(JSONObject target, Map<? extends String, ? extends String> map) {
        if (target == null || map == null) {
            return;
        }
        for (Map.Entry<? extends String, ? extends String> entry : map.entrySet()) {
            try {
                target.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignored) {
            }
        }
    }

    public void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public JSONObject getJson() {
        return json;
    }

    public void addFilter(String key, String value) {
        putInto("filters", key, value);
    }

    public void addCustom(String key, String value) {
        putInto("custom", key, value);
    }

    private void putInto(String objectName, String key, String value) {
        JSONObject object = json.optJSONObject(objectName);
        if (object == null) {
            object = new JSONObject();
            put(objectName, object);
        }
        try {
            object.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
