package com.bytedance.im.core.proto;

/**
 * The body of a request: exactly one of the fields is set, the one of the command.
 */
public final class RequestBody {
    public SendMessageRequestBody send_message_body;
    public MessagesPerUserRequestBody messages_per_user_body;
    public CheckMessagePerUserRequestBody check_messages_per_user_body;
    public ClientACKRequestBody client_ack_body;
    public DeleteConversationRequestBody delete_conversation_body;
    public DeleteStrangerConversationRequestBody delete_stranger_conversation_body;
    public GetConfigsRequestBody get_configs_body;
    public MessagesInConversationRequestBody messages_in_conversation_body;
    public GetUploadTokenRequestBody get_upload_token_body;
    public GetMediaUrlsRequestBody get_media_urls_body;
    public CreateConversationV2RequestBody create_conversation_v2_body;
    public MarkConversationReadRequestBody mark_conversation_read_body;
    public SetConversationSettingRequestBody set_conversation_setting_body;

    public static final class Builder {
        private final RequestBody result = new RequestBody();

        public Builder send_message_body(SendMessageRequestBody send_message_body) {
            result.send_message_body = send_message_body;
            return this;
        }

        public Builder messages_per_user_body(MessagesPerUserRequestBody messages_per_user_body) {
            result.messages_per_user_body = messages_per_user_body;
            return this;
        }

        public Builder check_messages_per_user_body(CheckMessagePerUserRequestBody check_messages_per_user_body) {
            result.check_messages_per_user_body = check_messages_per_user_body;
            return this;
        }

        public Builder client_ack_body(ClientACKRequestBody client_ack_body) {
            result.client_ack_body = client_ack_body;
            return this;
        }

        public Builder delete_conversation_body(DeleteConversationRequestBody delete_conversation_body) {
            result.delete_conversation_body = delete_conversation_body;
            return this;
        }

        public Builder delete_stranger_conversation_body(DeleteStrangerConversationRequestBody delete_stranger_conversation_body) {
            result.delete_stranger_conversation_body = delete_stranger_conversation_body;
            return this;
        }

        public Builder get_configs_body(GetConfigsRequestBody get_configs_body) {
            result.get_configs_body = get_configs_body;
            return this;
        }

        public Builder messages_in_conversation_body(MessagesInConversationRequestBody messages_in_conversation_body) {
            result.messages_in_conversation_body = messages_in_conversation_body;
            return this;
        }

        public Builder get_upload_token_body(GetUploadTokenRequestBody get_upload_token_body) {
            result.get_upload_token_body = get_upload_token_body;
            return this;
        }

        public Builder get_media_urls_body(GetMediaUrlsRequestBody get_media_urls_body) {
            result.get_media_urls_body = get_media_urls_body;
            return this;
        }

        public Builder create_conversation_v2_body(CreateConversationV2RequestBody create_conversation_v2_body) {
            result.create_conversation_v2_body = create_conversation_v2_body;
            return this;
        }

        public Builder mark_conversation_read_body(MarkConversationReadRequestBody mark_conversation_read_body) {
            result.mark_conversation_read_body = mark_conversation_read_body;
            return this;
        }

        public Builder set_conversation_setting_body(SetConversationSettingRequestBody set_conversation_setting_body) {
            result.set_conversation_setting_body = set_conversation_setting_body;
            return this;
        }

        public RequestBody build() {
            return result;
        }
    }
}
