package com.bytedance.im.core.sync;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which inboxes are being pulled, and which were asked to sync again meanwhile, so one inbox is
 * never pulled twice at once and no request to sync is lost.
 */
public final class SyncController {
    private static final Set<Integer> PULLING = ConcurrentHashMap.newKeySet();
    private static final Set<Integer> PENDING = ConcurrentHashMap.newKeySet();

    private SyncController() {
    }

    /**
     * True when the caller may pull the inbox now; otherwise the sync is kept for later.
     */
    public static synchronized boolean tryStart(int inboxType) {
        if (PULLING.add(inboxType)) {
            PENDING.remove(inboxType);
            return true;
        }
        PENDING.add(inboxType);
        return false;
    }

    /**
     * Ends the pull; true when another sync was asked for meanwhile.
     */
    public static synchronized boolean finish(int inboxType) {
        PULLING.remove(inboxType);
        return PENDING.remove(inboxType);
    }

    public static void clear() {
        PULLING.clear();
        PENDING.clear();
    }
}
