package com.bytedance.im.core.model;

import java.util.List;

/**
 * Observer of conversations: created (j), updated (k, with the reason: 1 latest message, 2
 * settings, 3 unread count), members loaded (z), members silenced (f), conversation silenced (C),
 * dissolved (a0), left (Z) and deleted (w). Callbacks run on the main thread.
 */
public interface ConversationObserver {
    int REASON_LAST_MESSAGE = 1;
    int REASON_SETTING = 2;
    int REASON_UNREAD = 3;

    void j(Conversation conversation);

    void k(Conversation conversation, int reason);

    void z(String conversationId, List<ConversationMember> members);

    void f(String conversationId, int action, List<Long> silentMembers);

    void C(String conversationId, int action);

    void a0(Conversation conversation);

    void Z(Conversation conversation);

    void w(Conversation conversation);
}
