package com.bytedance.im.core.proto;

/**
 * The body of a response or push: the field of the command is set.
 */
public final class ResponseBody {
    public SendMessageResponseBody send_message_body;
    public MessagesPerUserResponseBody messages_per_user_body;
    public CheckMessagesPerUserResponseBody check_messages_per_user_body;
    public GetConfigsResponseBody get_configs_body;
    public MessagesInConversationResponseBody messages_in_conversation_body;
    public GetUploadTokenResponseBody get_upload_token_body;
    public GetMediaUrlsResponseBody get_media_urls_body;
    public CreateConversationV2ResponseBody create_conversation_v2_body;
    public NewMessageNotify has_new_message_notify;

    public static final class Builder {
        private final ResponseBody result = new ResponseBody();

        public Builder send_message_body(SendMessageResponseBody send_message_body) {
            result.send_message_body = send_message_body;
            return this;
        }

        public Builder messages_per_user_body(MessagesPerUserResponseBody messages_per_user_body) {
            result.messages_per_user_body = messages_per_user_body;
            return this;
        }

        public Builder check_messages_per_user_body(CheckMessagesPerUserResponseBody check_messages_per_user_body) {
            result.check_messages_per_user_body = check_messages_per_user_body;
            return this;
        }

        public Builder get_configs_body(GetConfigsResponseBody get_configs_body) {
            result.get_configs_body = get_configs_body;
            return this;
        }

        public Builder messages_in_conversation_body(MessagesInConversationResponseBody messages_in_conversation_body) {
            result.messages_in_conversation_body = messages_in_conversation_body;
            return this;
        }

        public Builder get_upload_token_body(GetUploadTokenResponseBody get_upload_token_body) {
            result.get_upload_token_body = get_upload_token_body;
            return this;
        }

        public Builder get_media_urls_body(GetMediaUrlsResponseBody get_media_urls_body) {
            result.get_media_urls_body = get_media_urls_body;
            return this;
        }

        public Builder create_conversation_v2_body(CreateConversationV2ResponseBody create_conversation_v2_body) {
            result.create_conversation_v2_body = create_conversation_v2_body;
            return this;
        }

        public Builder has_new_message_notify(NewMessageNotify has_new_message_notify) {
            result.has_new_message_notify = has_new_message_notify;
            return this;
        }

        public ResponseBody build() {
            return result;
        }
    }
}
