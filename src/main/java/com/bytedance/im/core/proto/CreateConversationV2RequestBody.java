package com.bytedance.im.core.proto;

/**
 * Creates a conversation among participants, or returns the one that exists.
 */
public final class CreateConversationV2RequestBody {
    public Integer conversation_type;
    public java.util.List<Long> participants;
    public String idempotent_id;

    public static final class Builder {
        private final CreateConversationV2RequestBody result = new CreateConversationV2RequestBody();

        public Builder conversation_type(Integer conversation_type) {
            result.conversation_type = conversation_type;
            return this;
        }

        public Builder participants(java.util.List<Long> participants) {
            result.participants = participants;
            return this;
        }

        public Builder idempotent_id(String idempotent_id) {
            result.idempotent_id = idempotent_id;
            return this;
        }

        public CreateConversationV2RequestBody build() {
            return result;
        }
    }
}
