package com.bytedance.im.core.model;

import java.util.Map;

/**
 * Observer of the conversation list: everything of ConversationObserver, plus the loaded list (h) of the inbox the
 * observer names (J).
 */
public interface ConversationListObserver extends ConversationObserver {
    void h(Map<String, Conversation> conversations);

    int J();
}
