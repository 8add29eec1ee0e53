package com.bytedance.game.replay.preview;

import java.util.Map;
import java.util.UUID;

/**
 * Hands values over by key: putValue stores under a fresh key, removeValue takes the value out
 * once.
 */
public class MapUtil {

    public static <V> String putValue(Map<String, V> map, V value) {
        final String key = UUID.randomUUID().toString();
        synchronized (map) {
            map.put(key, value);
        }
        return key;
    }

    public static <V> V removeValue(Map<String, V> map, String key) {
        synchronized (map) {
            return map.remove(key);
        }
    }
}
