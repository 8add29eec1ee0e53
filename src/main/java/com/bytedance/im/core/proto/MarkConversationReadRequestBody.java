package com.bytedance.im.core.proto;

/**
 * Marks a conversation read up to a message index.
 */
public final class MarkConversationReadRequestBody {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Long read_message_index;

    public static final class Builder {
        private final MarkConversationReadRequestBody result = new MarkConversationReadRequestBody();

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

        public Builder read_message_index(Long read_message_index) {
            result.read_message_index = read_message_index;
            return this;
        }

        public MarkConversationReadRequestBody build() {
            return result;
        }
    }
}
