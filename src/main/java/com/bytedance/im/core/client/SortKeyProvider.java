package com.bytedance.im.core.client;

import com.bytedance.im.core.model.b;

/**
 * getTimeKey takes a type rather than a conversation, unlike the other two methods.
 */
public interface SortKeyProvider {
    long getSortKey(b conversation);

    boolean isPinned(b conversation);

    long getTimeKey(int type);
}
