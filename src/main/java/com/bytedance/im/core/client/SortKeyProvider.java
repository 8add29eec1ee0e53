/*
 * Supplies a conversation's sort key and pinned flag, and a time key for each type.
 */
package com.bytedance.im.core.client;

import com.bytedance.im.core.model.Conversation;

public interface SortKeyProvider {
    long getSortKey(Conversation conversation);

    boolean isPinned(Conversation conversation);

    long getTimeKey(int type);
}
