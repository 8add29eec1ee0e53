package com.bytedance.im.core.model;

/**
 * The message as saved, whether a stored copy changed or it is new, and its conversation.
 */
public class MessageSaveResult {
    public Message message;
    public boolean updated;
    /**
     * Not stored before this save.
     */
    public boolean added;
    /**
     * The message's conversation after the save; null when it was not touched.
     */
    public Conversation conversation;
    public boolean conversationCreated;

    public MessageSaveResult(Message message, boolean updated) {
        this.message = message;
        this.updated = updated;
    }
}
