package com.bytedance.im.core.proto;

/**
 * A push telling of a new message.
 */
public final class NewMessageNotify {
    public String conversation_id;
    public Integer conversation_type;
    public MessageBody message;

    public static final class Builder {
        private final NewMessageNotify result = new NewMessageNotify();

        public Builder conversation_id(String conversation_id) {
            result.conversation_id = conversation_id;
            return this;
        }

        public Builder conversation_type(Integer conversation_type) {
            result.conversation_type = conversation_type;
            return this;
        }

        public Builder message(MessageBody message) {
            result.message = message;
            return this;
        }

        public NewMessageNotify build() {
            return result;
        }
    }
}
