package com.bytedance.push.settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Proxy;

/**
 * The settings the push server last sent (stored by {@link #update}), read through a settings
 * interface: each boolean method reads the key of its own name.
 */
public class SettingsManager {
    private static final String SP_NAME = "push_online_settings";
    private static final String KEY_SETTINGS = "settings";

    public static void update(Context context, JSONObject settings) {
        prefs(context).edit().putString(KEY_SETTINGS, settings.toString()).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().remove(KEY_SETTINGS).apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T obtain(Context context, Class<T> settingsClass) {
        JSONObject stored;
        try {
            stored = new JSONObject(prefs(context).getString(KEY_SETTINGS, "{}"));
        } catch (JSONException e) {
            stored = new JSONObject();
        }
        final JSONObject settings = stored;
        return (T) Proxy.newProxyInstance(settingsClass.getClassLoader(), new Class<?>[]{settingsClass},
                (proxy, method, args) -> {
                    if (method.getReturnType() == boolean.class) {
                        return settings.optBoolean(method.getName(), false);
                    }
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(settings, args);
                    }
                    return settings.opt(method.getName());
                });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
