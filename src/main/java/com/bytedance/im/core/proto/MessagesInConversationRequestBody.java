package com.bytedance.im.core.proto;

/**
 * Asks for a page of one conversation's messages from an index.
 */
public final class MessagesInConversationRequestBody {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public MessageDirection direction;
    public Long anchor_index;
    public Integer limit;

    public static final class Builder {
        private final MessagesInConversationRequestBody result = new MessagesInConversationRequestBody();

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

        public Builder direction(MessageDirection direction) {
            result.direction = direction;
            return this;
        }

        public Builder anchor_index(Long anchor_index) {
            result.anchor_index = anchor_index;
            return this;
        }

        public Builder limit(Integer limit) {
            result.limit = limit;
            return this;
        }

        public MessagesInConversationRequestBody build() {
            return result;
        }
    }
}
