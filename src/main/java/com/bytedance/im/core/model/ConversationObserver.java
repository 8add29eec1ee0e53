package com.bytedance.im.core.model;

import java.util.List;

/**
 * Observer of conversations: created, updated (with the reason: 1 latest message, 2 settings, 3
 * unread count), members loaded, members silenced, conversation silenced, dissolved, left and
 * deleted. Callbacks run on the main thread.
 */
public interface ConversationObserver {
    int REASON_LAST_MESSAGE = 1;
    int REASON_SETTING = 2;
    int REASON_UNREAD = 3;

    void onCreateConversation(Conversation conversation);

    void onUpdateConversation(Conversation conversation, int reason);

    void onLoadMember(String conversationId, List<ConversationMember> members);

    void onSilentMember(String conversationId, int action, List<Long> silentMembers);

    void onSilentConversation(String conversationId, int action);

    void onDissolveConversation(Conversation conversation);

    void onLeaveConversation(Conversation conversation);

    void onDeleteConversation(Conversation conversation);
}
