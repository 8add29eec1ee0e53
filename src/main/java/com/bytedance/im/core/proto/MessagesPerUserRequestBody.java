package com.bytedance.im.core.proto;

/**
 * Asks for the user's messages after a cursor, over all conversations of an inbox.
 */
public final class MessagesPerUserRequestBody {
    public Long cursor;
    public Integer limit;

    public static final class Builder {
        private final MessagesPerUserRequestBody result = new MessagesPerUserRequestBody();

        public Builder cursor(Long cursor) {
            result.cursor = cursor;
            return this;
        }

        public Builder limit(Integer limit) {
            result.limit = limit;
            return this;
        }

        public MessagesPerUserRequestBody build() {
            return result;
        }
    }
}
