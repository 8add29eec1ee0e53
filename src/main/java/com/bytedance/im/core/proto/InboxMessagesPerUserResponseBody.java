package com.bytedance.im.core.proto;

/**
 * Whether one inbox holds more messages.
 */
public final class InboxMessagesPerUserResponseBody {
    public Integer inbox_type;
    public Boolean has_more;

    public static final class Builder {
        private final InboxMessagesPerUserResponseBody result = new InboxMessagesPerUserResponseBody();

        public Builder inbox_type(Integer inbox_type) {
            result.inbox_type = inbox_type;
            return this;
        }

        public Builder has_more(Boolean has_more) {
            result.has_more = has_more;
            return this;
        }

        public InboxMessagesPerUserResponseBody build() {
            return result;
        }
    }
}
