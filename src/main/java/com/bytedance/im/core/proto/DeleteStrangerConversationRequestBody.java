package com.bytedance.im.core.proto;

/**
 * Deletes a stranger conversation.
 */
public final class DeleteStrangerConversationRequestBody {
    public Long conversation_short_id;

    public static final class Builder {
        private final DeleteStrangerConversationRequestBody result = new DeleteStrangerConversationRequestBody();

        public Builder conversation_short_id(Long conversation_short_id) {
            result.conversation_short_id = conversation_short_id;
            return this;
        }

        public DeleteStrangerConversationRequestBody build() {
            return result;
        }
    }
}
