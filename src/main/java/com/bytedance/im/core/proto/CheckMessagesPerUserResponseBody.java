package com.bytedance.im.core.proto;

/**
 * The answer per inbox to a check.
 */
public final class CheckMessagesPerUserResponseBody {
    public java.util.List<InboxMessagesPerUserResponseBody> messages;

    public static final class Builder {
        private final CheckMessagesPerUserResponseBody result = new CheckMessagesPerUserResponseBody();

        public Builder messages(java.util.List<InboxMessagesPerUserResponseBody> messages) {
            result.messages = messages;
            return this;
        }

        public CheckMessagesPerUserResponseBody build() {
            return result;
        }
    }
}
