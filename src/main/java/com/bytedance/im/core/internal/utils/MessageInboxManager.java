package com.bytedance.im.core.internal.utils;

import com.bytedance.im.core.cache.inbox.InboxSyncManager;

/**
 * Whether the inboxes are being initialised after login (initialized) and whether that first
 * sync has finished (ready).
 */
public final class MessageInboxManager {
    public static volatile boolean initialized;
    public static volatile boolean ready;

    private static final MessageInboxManager INSTANCE = new MessageInboxManager();

    private MessageInboxManager() {
    }

    public static MessageInboxManager getInstance() {
        return INSTANCE;
    }

    /**
     * Syncs the inbox again, for example once the messages it waited for are handled.
     */
    public void checkInbox(int inboxType) {
        InboxSyncManager.getInstance().syncInbox(inboxType, 0);
    }
}
