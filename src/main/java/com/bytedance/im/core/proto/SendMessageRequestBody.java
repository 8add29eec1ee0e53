package com.bytedance.im.core.proto;

/**
 * Sends one message into a conversation.
 */
public final class SendMessageRequestBody {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public String client_message_id;
    public Integer message_type;
    public String content;
    public java.util.Map<String, String> ext;
    public java.util.List<com.bytedance.im.core.model.Attachment> attachments;

    public static final class Builder {
        private final SendMessageRequestBody result = new SendMessageRequestBody();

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

        public Builder client_message_id(String client_message_id) {
            result.client_message_id = client_message_id;
            return this;
        }

        public Builder message_type(Integer message_type) {
            result.message_type = message_type;
            return this;
        }

        public Builder content(String content) {
            result.content = content;
            return this;
        }

        public Builder ext(java.util.Map<String, String> ext) {
            result.ext = ext;
            return this;
        }

        public Builder attachments(java.util.List<com.bytedance.im.core.model.Attachment> attachments) {
            result.attachments = attachments;
            return this;
        }

        public SendMessageRequestBody build() {
            return result;
        }
    }
}
