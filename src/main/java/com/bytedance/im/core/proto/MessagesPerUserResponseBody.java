package com.bytedance.im.core.proto;

/**
 * A page of the user's messages and the cursor to continue from.
 */
public final class MessagesPerUserResponseBody {
    public java.util.List<MessageBody> messages;
    public Long next_cursor;
    public Boolean has_more;

    public static final class Builder {
        private final MessagesPerUserResponseBody result = new MessagesPerUserResponseBody();

        public Builder messages(java.util.List<MessageBody> messages) {
            result.messages = messages;
            return this;
        }

        public Builder next_cursor(Long next_cursor) {
            result.next_cursor = next_cursor;
            return this;
        }

        public Builder has_more(Boolean has_more) {
            result.has_more = has_more;
            return this;
        }

        public MessagesPerUserResponseBody build() {
            return result;
        }
    }
}
