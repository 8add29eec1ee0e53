/*
 * Static name-to-id registry, seeded with one entry at class load.
 */
package com.bytedance.apm.trace.mapping;

import java.util.HashMap;

public final class ViewIdMap {
    private static HashMap<String, Integer> viewIds = new HashMap<>();

    static {
        loadDefaults();
    }

    private static void loadDefaults() {
        put("xx", 12334);
    }

    /**
     * An existing name has its id overwritten.
     */
    public static void put(String viewShortName, int viewId) {
        viewIds.put(viewShortName, viewId);
    }

    /**
     * Returns null for names never put.
     */
    public static Integer queryViewId(String viewShortName) {
        return viewIds.get(viewShortName);
    }
}
