package com.bytedance.game.replay.preview;

import com.google.gson.Gson;

/**
 * The one Gson instance of the preview classes.
 */
public class GsonUtil {
    private static final GsonUtil INSTANCE = new GsonUtil();
    private final Gson gson = new Gson();

    public static GsonUtil getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
