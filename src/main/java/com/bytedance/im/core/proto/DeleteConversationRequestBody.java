package com.bytedance.im.core.proto;

/**
 * Marks a conversation deleted for this user up to a message index.
 */
public final class DeleteConversationRequestBody {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Long last_message_index;

    public static final class Builder {
        private final DeleteConversationRequestBody result = new DeleteConversationRequestBody();

        public Builder conversation_id(String conversation_id) {
            result.conversation_id = conversation_id;
            return this;
        }

        public Builder conversation_short_id(Long conversation_short_id) {
            result.conversation_short_id = conversation_short_id;
            return this;
        }

        public Builder conversation_type(Integer conversation_type) {
            result.conversation_type = conversation_type;
            return this;
        }

        public Builder last_message_index(Long last_message_index) {
            result.last_message_index = last_message_index;
            return this;
        }

        public DeleteConversationRequestBody build() {
            return result;
        }
    }
}
