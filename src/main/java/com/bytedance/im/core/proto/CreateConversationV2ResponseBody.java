package com.bytedance.im.core.proto;

/**
 * The created or existing conversation.
 */
public final class CreateConversationV2ResponseBody {
    public ConversationInfoV2 conversation;
    public Integer check_code;
    public String check_message;

    public static final class Builder {
        private final CreateConversationV2ResponseBody result = new CreateConversationV2ResponseBody();

        public Builder conversation(ConversationInfoV2 conversation) {
            result.conversation = conversation;
            return this;
        }

        public Builder check_code(Integer check_code) {
            result.check_code = check_code;
            return this;
        }

        public Builder check_message(String check_message) {
            result.check_message = check_message;
            return this;
        }

        public CreateConversationV2ResponseBody build() {
            return result;
        }
    }
}
