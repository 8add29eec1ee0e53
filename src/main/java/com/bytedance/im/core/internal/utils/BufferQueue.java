package com.bytedance.im.core.internal.utils;

/**
 * Lenient parsers for server config values: anything unparsable gives the default.
 */
public final class BufferQueue {
    private BufferQueue() {
    }

    public static boolean parseBoolean(String value, boolean defaultValue) {
        if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
