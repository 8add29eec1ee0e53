package com.bytedance.im.core.proto;

/**
 * A message as the server keeps it.
 */
public final class MessageBody {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Long server_message_id;
    public Long index_in_conversation;
    public String client_message_id;
    public Integer message_type;
    public Long sender;
    public String content;
    public java.util.Map<String, String> ext;
    public Long create_time;
    public Integer status;
    public java.util.List<com.bytedance.im.core.model.Attachment> attachments;

    public static final class Builder {
        private final MessageBody result = new MessageBody();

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

        public Builder server_message_id(Long server_message_id) {
            result.server_message_id = server_message_id;
            return this;
        }

        public Builder index_in_conversation(Long index_in_conversation) {
            result.index_in_conversation = index_in_conversation;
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

        public Builder sender(Long sender) {
            result.sender = sender;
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

        public Builder create_time(Long create_time) {
            result.create_time = create_time;
            return this;
        }

        public Builder status(Integer status) {
            result.status = status;
            return this;
        }

        public Builder attachments(java.util.List<com.bytedance.im.core.model.Attachment> attachments) {
            result.attachments = attachments;
            return this;
        }

        public MessageBody build() {
            return result;
        }
    }
}
