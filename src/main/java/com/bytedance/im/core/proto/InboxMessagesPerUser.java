package com.bytedance.im.core.proto;

/**
 * One inbox and the cursor it is synced to.
 */
public final class InboxMessagesPerUser {
    public Integer inbox_type;
    public Long cursor;

    public static final class Builder {
        private final InboxMessagesPerUser result = new InboxMessagesPerUser();

        public Builder inbox_type(Integer inbox_type) {
            result.inbox_type = inbox_type;
            return this;
        }

        public Builder cursor(Long cursor) {
            result.cursor = cursor;
            return this;
        }

        public InboxMessagesPerUser build() {
            return result;
        }
    }
}
