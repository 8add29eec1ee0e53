package com.bytedance.im.core.model;

/**
 * A member of a conversation.
 */
public class t {
    public String conversationId;
    public long uid;

    public t(String conversationId, long uid) {
        this.conversationId = conversationId;
        this.uid = uid;
    }
}
