package com.bytedance.im.core.proto;

/**
 * A page of one conversation's messages.
 */
public final class MessagesInConversationResponseBody {
    public java.util.List<MessageBody> messages;
    public Boolean has_more;

    public static final class Builder {
        private final MessagesInConversationResponseBody result = new MessagesInConversationResponseBody();

        public Builder messages(java.util.List<MessageBody> messages) {
            result.messages = messages;
            return this;
        }

        public Builder has_more(Boolean has_more) {
            result.has_more = has_more;
            return this;
        }

        public MessagesInConversationResponseBody build() {
            return result;
        }
    }
}
