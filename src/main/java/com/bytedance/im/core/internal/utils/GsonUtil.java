package com.bytedance.im.core.internal.utils;

import com.google.gson.Gson;

/**
 * The one Gson of the IM core: JSON bodies of requests and responses, ext maps and log output.
 */
public final class GsonUtil {
    public static final Gson GSON = new Gson();

    private GsonUtil() {
    }
}
