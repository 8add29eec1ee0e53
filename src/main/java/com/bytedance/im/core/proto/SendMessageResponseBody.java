package com.bytedance.im.core.proto;

/**
 * What the server gave the sent message: its id, index and time, or why it refused it.
 */
public final class SendMessageResponseBody {
    public Long server_message_id;
    public String client_message_id;
    public Long index_in_conversation;
    public Long create_time;
    public Integer check_code;
    public String check_message;

    public static final class Builder {
        private final SendMessageResponseBody result = new SendMessageResponseBody();

        public Builder server_message_id(Long server_message_id) {
            result.server_message_id = server_message_id;
            return this;
        }

        public Builder client_message_id(String client_message_id) {
            result.client_message_id = client_message_id;
            return this;
        }

        public Builder index_in_conversation(Long index_in_conversation) {
            result.index_in_conversation = index_in_conversation;
            return this;
        }

        public Builder create_time(Long create_time) {
            result.create_time = create_time;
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

        public SendMessageResponseBody build() {
            return result;
        }
    }
}
