package com.bytedance.im.core.model;

/**
 * A member of a conversation.
 */
public class ConversationMember {
    public String conversationId;
    public long uid;

    public ConversationMember(String conversationId, long uid) {
        this.conversationId = conversationId;
        this.uid = uid;
    }
}
