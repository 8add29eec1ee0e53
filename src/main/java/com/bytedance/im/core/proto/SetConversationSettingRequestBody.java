package com.bytedance.im.core.proto;

/**
 * Changes this user's settings of a conversation.
 */
public final class SetConversationSettingRequestBody {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Boolean stick_top;

    public static final class Builder {
        private final SetConversationSettingRequestBody result = new SetConversationSettingRequestBody();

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

        public Builder stick_top(Boolean stick_top) {
            result.stick_top = stick_top;
            return this;
        }

        public SetConversationSettingRequestBody build() {
            return result;
        }
    }
}
