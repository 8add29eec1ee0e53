package com.bytedance.im.core.proto;

/**
 * A conversation as the server keeps it.
 */
public final class ConversationInfoV2 {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Integer inbox_type;
    public java.util.List<Long> participants;

    public static final class Builder {
        private final ConversationInfoV2 result = new ConversationInfoV2();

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

        public Builder inbox_type(Integer inbox_type) {
            result.inbox_type = inbox_type;
            return this;
        }

        public Builder participants(java.util.List<Long> participants) {
            result.participants = participants;
            return this;
        }

        public ConversationInfoV2 build() {
            return result;
        }
    }
}
