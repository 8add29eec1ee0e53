package com.bytedance.im.core.model;

import java.util.Map;

/**
 * Observer of the conversation list: everything of ConversationObserver, plus the loaded list (onQueryConversation) of the inbox the
 * observer names (getInboxType).
 */
public interface ConversationListObserver extends ConversationObserver {
    void onQueryConversation(Map<String, Conversation> conversations);

    int getInboxType();
}
