// Stand-in for the native game-protection engine: keeps the answers of the protection's HTTP calls until
// the engine reads them.
package com.bytedance.gameprotect;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers of the protection's HTTP calls, kept by callback id until the engine reads them.
 */
public class CachePreferences {
    private static final Map<Long, Object[]> RESPONSES = new ConcurrentHashMap<>();

    public static void saveResponse(long callbackId, String code, byte[] body) {
        RESPONSES.put(callbackId, new Object[]{code, body});
    }

    public static void saveError(long callbackId, String message) {
        RESPONSES.put(callbackId, new Object[]{"-1", message});
    }

    /**
     * {code, body or error message} of the call, removed once read; null when none arrived yet.
     */
    public static Object[] take(long callbackId) {
        return RESPONSES.remove(callbackId);
    }
}
